/*
 * JPA entity holding one customer's running order count and amount, with the submit time of the
 * last order counted and the time of the last calculation. AccumulatedOrderServiceImpl reads the
 * stored count, amount and last submit time, adds newer orders and writes all four values back.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;

@Entity
@Table(name = "T_ACCUMULATED_ORDER")
@Description(name = "누적 주문", comment = "고객의 누적 주문 수와 금액")
public class AccumulatedOrderImpl implements AccumulatedOrder {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "AccumulatedOrder", columnName = "ACCUMULATED_ORDER_ID")
    protected Long id;

    /**
     * A required one-to-one link with a unique CUSTOMER_ID column allows at most one row per
     * customer; the service's lookup by customer id relies on this.
     */
    @OneToOne(targetEntity = CustomerImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_ID", unique = true)
    @Description(name = "고객")
    protected Customer customer;

    /**
     * Starts at 0, and orderAmount starts at zero, so a newly created row adds from nothing.
     */
    @Column(name = "ORDER_COUNT")
    @Description(name = "누적 주문 수")
    protected Integer orderCount = 0;

    /**
     * Holds up to 19 digits, 5 of them after the decimal point.
     */
    @Column(name = "ORDER_AMOUNT", precision = 19, scale = 5)
    @Description(name = "누적 주문 금액")
    protected BigDecimal orderAmount = BigDecimal.ZERO;

    /**
     * Null means no order has been counted yet; the service then counts every submitted order.
     */
    @Column(name = "LAST_SUBMIT_DATE")
    @Description(name = "마지막으로 더한 주문의 접수 일시")
    protected LocalDateTime lastSubmitDate;

    @Column(name = "CALCULATED_AT")
    @Description(name = "계산 일시")
    protected LocalDateTime calculatedAt;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * A null count is read as 0, which lets the service unbox the result into an int without a
     * null check.
     */
    @Override
    public Integer getOrderCount() {
        return orderCount == null ? 0 : orderCount;
    }

    @Override
    public void setOrderCount(Integer orderCount) {
        this.orderCount = orderCount;
    }

    /**
     * A null amount is read as BigDecimal.ZERO, so the service can call add on it directly.
     */
    @Override
    public BigDecimal getOrderAmount() {
        return orderAmount == null ? BigDecimal.ZERO : orderAmount;
    }

    @Override
    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    @Override
    public LocalDateTime getLastSubmitDate() {
        return lastSubmitDate;
    }

    @Override
    public void setLastSubmitDate(LocalDateTime lastSubmitDate) {
        this.lastSubmitDate = lastSubmitDate;
    }

    @Override
    public LocalDateTime getCalculatedAt() {
        return calculatedAt;
    }

    @Override
    public void setCalculatedAt(LocalDateTime calculatedAt) {
        this.calculatedAt = calculatedAt;
    }
}
