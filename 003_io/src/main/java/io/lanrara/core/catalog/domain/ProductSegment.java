package io.lanrara.core.catalog.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 상품 묶음 (기획전, 프로모션 대상 등). 상품은 순서와 함께 xref 로 묶인다.
 */
public interface ProductSegment extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    boolean isActive();

    void setActive(boolean active);

    List<ProductSegmentProductXref> getProductSegmentProductXrefs();

    void setProductSegmentProductXrefs(List<ProductSegmentProductXref> productSegmentProductXrefs);
}
