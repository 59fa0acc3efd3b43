/*
 * JPA entity for one row of the customer access log. The access and device types are kept as
 * string codes and converted through EnumTypeUtil in every getter and setter. Callers see only
 * CustomerAccessType and DeviceType, while the table holds plain codes.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.statistic.service.type.CustomerAccessType;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_CUSTOMER_ACCESS_LOG")
@Description(name = "고객 접속 기록", comment = "고객의 로그인/가입 기록")
public class CustomerAccessLogImpl implements CustomerAccessLog {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerAccessLog", columnName = "ACCESS_LOG_ID")
    protected Long id;

    /**
     * Required, and stored as a bare id rather than as a relation to the customer entity.
     */
    @Column(name = "CUSTOMER_ID", nullable = false)
    @Description(name = "고객 ID")
    protected Long customerId;

    /**
     * Nullable, so a row may have no site.
     */
    @Column(name = "SITE_ID")
    @Description(name = "사이트 ID")
    protected Long siteId;

    /**
     * The composite index on type and time fits counting one access kind within a time range,
     * which is how the sign-in and sign-up statistics read this table.
     */
    @Column(name = "ACCESS_TYPE", nullable = false)
    @IndexField(columnNames = {"ACCESS_TYPE", "ACCESSED_AT"})
    @Description(name = "종류", comment = "CustomerAccessType")
    protected String accessType;

    @Column(name = "DEVICE_TYPE")
    @Description(name = "기기", comment = "DeviceType")
    protected String deviceType;

    @Column(name = "ACCESSED_AT", nullable = false)
    @Description(name = "일시")
    protected LocalDateTime accessedAt;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Long getCustomerId() {
        return customerId;
    }

    @Override
    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    @Override
    public Long getSiteId() {
        return siteId;
    }

    @Override
    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }

    /**
     * The code is converted on every call; only the raw column value is visible to queries.
     */
    @Override
    public CustomerAccessType getAccessType() {
        return EnumTypeUtil.getEnumType(CustomerAccessType.class, accessType);
    }

    @Override
    public void setAccessType(CustomerAccessType accessType) {
        // Stores only the code string, so a query must compare ACCESS_TYPE with that code and not
        // with the constant.
        this.accessType = EnumTypeUtil.getType(accessType);
    }

    @Override
    public DeviceType getDeviceType() {
        return EnumTypeUtil.getEnumType(DeviceType.class, deviceType);
    }

    @Override
    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = EnumTypeUtil.getType(deviceType);
    }

    @Override
    public LocalDateTime getAccessedAt() {
        return accessedAt;
    }

    @Override
    public void setAccessedAt(LocalDateTime accessedAt) {
        this.accessedAt = accessedAt;
    }
}
