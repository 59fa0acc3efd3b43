package io.lanrara.core.catalog.service;

import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.catalog.domain.ProductSegmentProductXref;

import java.util.List;

public interface ProductSegmentService {

    ProductSegment findProductSegmentById(Long productSegmentId);

    /**
     * 세그먼트에 묶인 상품들 (순서대로)
     */
    List<ProductSegmentProductXref> getProductSegmentProductXrefs(Long productSegmentId);

    /**
     * 새 xref (저장하지 않는다)
     */
    ProductSegmentProductXref createProductSegmentProductXref();

    /**
     * 세그먼트와, 새로 묶인 상품(xref)들을 저장한다.
     */
    ProductSegment save(ProductSegment productSegment);

    /**
     * 세그먼트에서 상품들을 뺀다.
     *
     * @return 뺀 수
     */
    int removeProductSegmentProducts(Long productSegmentId, List<Long> productIds);
}
