package io.lanrara.core.catalog.domain;

import java.io.Serializable;

/**
 * 상품 상세에 붙이는 공통 안내 (배송/교환/사이즈 안내 등)
 */
public interface Guide extends Serializable {

    Long getId();

    String getTitle();

    void setTitle(String title);

    String getContents();

    void setContents(String contents);

    boolean isActive();

    void setActive(boolean active);
}
