package io.lanrara.core.catalog.domain;

import java.io.Serializable;

/**
 * 고객이 상품을 신고할 때 고르는 신고 사유
 */
public interface ProductReportConfig extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    /**
     * Boxed Integer, so a reason may have no priority set.
     */
    Integer getPriority();

    void setPriority(Integer priority);

    boolean isActive();

    void setActive(boolean active);
}
