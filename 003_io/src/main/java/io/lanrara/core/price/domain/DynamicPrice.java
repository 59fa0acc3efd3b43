/*
 * Contract for a dynamic price rule: a named, prioritised discount of one DynamicPriceDiscountType
 * with a value, a validity window and an active switch, each read and written through getters and
 * setters.
 */
package io.lanrara.core.price.domain;

import io.lanrara.core.price.service.type.DynamicPriceDiscountType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 조건(상품/고객)에 맞으면 기간 동안 상품 가격을 바꾸는 동적 가격
 */
public interface DynamicPrice extends Serializable {

    String ADMIN_CRITERIA = "ADMIN_CRITERIA_DYNAMIC_PRICE";

    Long getId();

    String getName();

    void setName(String name);

    DynamicPriceDiscountType getDiscountType();

    void setDiscountType(DynamicPriceDiscountType discountType);

    /**
     * 할인율(%), 할인 금액 또는 고정 가격
     */
    BigDecimal getValue();

    void setValue(BigDecimal value);

    Integer getPriority();

    void setPriority(Integer priority);

    LocalDateTime getAvailableAt();

    void setAvailableAt(LocalDateTime availableAt);

    LocalDateTime getAvailableUntil();

    void setAvailableUntil(LocalDateTime availableUntil);

    /**
     * DynamicPriceImpl starts this at false and reports false when the stored flag is null.
     */
    boolean isActive();

    void setActive(boolean active);
}
