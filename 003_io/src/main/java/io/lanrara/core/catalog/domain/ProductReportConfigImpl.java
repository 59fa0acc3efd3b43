/*
 * Maps ProductReportConfig onto table T_PRODUCT_REPORT_CONFIG, one row per selectable report
 * reason, each with a name, an integer priority and an active flag. JOINED inheritance lets a
 * subclass entity add its own table keyed by the same id.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_REPORT_CONFIG")
@Description(name = "상품 신고 설정", comment = "고객이 상품을 신고할 때 고르는 신고 사유")
public class ProductReportConfigImpl implements ProductReportConfig {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ProductReportConfig", columnName = "PRODUCT_REPORT_CONFIG_ID")
    protected Long id;

    @Column(name = "NAME")
    @Description(name = "신고 사유")
    protected String name;

    /**
     * This Integer has no default, so it stays null until it is set.
     */
    @Column(name = "PRIORITY")
    @Description(name = "순서")
    protected Integer priority;

    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected Boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * The interface does not declare this setter, so only code that holds the implementation can
     * set the id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    @Override
    public boolean isActive() {
        // Null-safe: a NULL IS_ACTIVE yields false.
        return Boolean.TRUE.equals(active);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }
}
