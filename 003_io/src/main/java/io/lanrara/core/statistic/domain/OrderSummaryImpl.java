/*
 * JPA entity caching one day's submitted-order count and total for one device type, or for all
 * devices when the device code is null. OrderStatisticServiceImpl.getDailySummary reads these rows
 * for past days and writes a new one the first time such a day is requested.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.DeviceType;

import java.math.BigDecimal;
import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_ORDER_SUMMARY")
@Description(name = "주문 요약", comment = "하루 주문 수와 금액 (기기별)")
public class OrderSummaryImpl implements OrderSummary {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OrderSummary", columnName = "ORDER_SUMMARY_ID")
    protected Long id;

    /**
     * The index on date plus device matches getDailySummary's lookup, which filters on exactly
     * these two columns.
     */
    @Column(name = "SUMMARY_DATE", nullable = false)
    @IndexField(columnNames = {"SUMMARY_DATE", "DEVICE_TYPE"})
    @Description(name = "날짜")
    protected LocalDate summaryDate;

    /**
     * Null stands for all devices; lookups for that case must use is null, because an equality
     * test never matches null.
     */
    @Column(name = "DEVICE_TYPE")
    @Description(name = "기기", comment = "DeviceType. 없으면 전체")
    protected String deviceType;

    /**
     * These defaults of 0 and zero hold on a new instance until the service sets the computed
     * values.
     */
    @Column(name = "ORDER_COUNT")
    @Description(name = "주문 수")
    protected Integer orderCount = 0;

    @Column(name = "ORDER_TOTAL", precision = 19, scale = 5)
    @Description(name = "주문 금액")
    protected BigDecimal orderTotal = BigDecimal.ZERO;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public LocalDate getSummaryDate() {
        return summaryDate;
    }

    @Override
    public void setSummaryDate(LocalDate summaryDate) {
        this.summaryDate = summaryDate;
    }

    @Override
    public DeviceType getDeviceType() {
        return EnumTypeUtil.getEnumType(DeviceType.class, deviceType);
    }

    @Override
    public void setDeviceType(DeviceType deviceType) {
        // Stores the code from EnumTypeUtil, which must equal the value getDailySummary binds as
        // deviceType.getType() in its query.
        this.deviceType = EnumTypeUtil.getType(deviceType);
    }

    @Override
    public Integer getOrderCount() {
        return orderCount;
    }

    @Override
    public void setOrderCount(Integer orderCount) {
        this.orderCount = orderCount;
    }

    @Override
    public BigDecimal getOrderTotal() {
        return orderTotal;
    }

    @Override
    public void setOrderTotal(BigDecimal orderTotal) {
        this.orderTotal = orderTotal;
    }
}
