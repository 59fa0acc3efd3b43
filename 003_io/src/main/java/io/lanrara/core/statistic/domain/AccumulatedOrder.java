package io.lanrara.core.statistic.domain;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.dalnovan.profile.core.domain.Customer;

/**
 * 고객의 누적 주문 수와 금액 (접수된 주문에서 완료된 환불을 뺀 값)
 */
public interface AccumulatedOrder extends Serializable {

    Long getId();

    Customer getCustomer();

    void setCustomer(Customer customer);

    Integer getOrderCount();

    void setOrderCount(Integer orderCount);

    BigDecimal getOrderAmount();

    void setOrderAmount(BigDecimal orderAmount);

    /**
     * 마지막으로 더한 주문의 접수 일시 (다음 계산은 이후 주문만 더한다)
     */
    LocalDateTime getLastSubmitDate();

    void setLastSubmitDate(LocalDateTime lastSubmitDate);

    LocalDateTime getCalculatedAt();

    void setCalculatedAt(LocalDateTime calculatedAt);
}
