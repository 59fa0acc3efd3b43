package io.lanrara.core.price.domain;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 동적 가격을 저장한 때의 값 (변경 기록). 관리자가 동적 가격을 저장할 때마다 한 건씩 쌓인다.
 */
public interface DynamicPriceInfo extends Serializable {

    Long getId();

    Long getDynamicPriceId();

    String getName();

    String getDiscountType();

    BigDecimal getValue();

    LocalDateTime getAvailableAt();

    LocalDateTime getAvailableUntil();

    boolean isActive();

    /**
     * 저장한 일시
     */
    LocalDateTime getSavedAt();

    /**
     * 저장한 관리자 ID
     */
    Long getSavedBy();
}
