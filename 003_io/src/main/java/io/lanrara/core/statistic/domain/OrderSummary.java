package io.lanrara.core.statistic.domain;

import io.lanrara.common.util.type.DeviceType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * 지난 하루의 주문 요약 (기기별). 대시보드의 상위 엔티티이며, 지난 날의 주문 통계는 처음 계산할 때 저장해 두고 다시 쓴다.
 */
public interface OrderSummary extends Serializable {

    Long getId();

    LocalDate getSummaryDate();

    void setSummaryDate(LocalDate summaryDate);

    /**
     * 기기 (없으면 전체)
     */
    DeviceType getDeviceType();

    void setDeviceType(DeviceType deviceType);

    Integer getOrderCount();

    void setOrderCount(Integer orderCount);

    BigDecimal getOrderTotal();

    void setOrderTotal(BigDecimal orderTotal);
}
