/*
 * JPA entity for a selectable claim reason in T_CLAIM_REASON. It holds a required name, the
 * ClaimType it applies to, its default ResponsibilityType, a priority and an active flag. Both
 * enum values are stored as strings and converted through EnumTypeUtil on each access.
 * OrderManagementServiceImpl.resolveResponsibility falls back to this reason's responsibility when
 * a request names none.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ResponsibilityType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_REASON")
@Description(name = "클레임 사유", comment = "고객이 고를 수 있는 취소/반품/교환 사유와 그 귀책")
public class ClaimReasonImpl implements ClaimReason, Priority {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ClaimReason", columnName = "CLAIM_REASON_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "사유")
    protected String name;

    @Column(name = "CLAIM_TYPE")
    @Description(name = "클레임 유형", comment = "ClaimType")
    protected String claimType;

    @Column(name = "RESPONSIBILITY_TYPE")
    @Description(name = "귀책", comment = "ResponsibilityType")
    protected String responsibilityType;

    @Column(name = "PRIORITY")
    @Description(name = "순서")
    protected Integer priority;

    /**
     * Boxed and true by default, so a new reason is active until it is switched off.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected Boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * ClaimReason exposes only getId, so setting an id needs this concrete type.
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
    public ClaimType getClaimType() {
        return EnumTypeUtil.getEnumType(ClaimType.class, claimType);
    }

    @Override
    public void setClaimType(ClaimType claimType) {
        this.claimType = EnumTypeUtil.getType(claimType);
    }

    @Override
    public ResponsibilityType getResponsibilityType() {
        // When this is null, resolveResponsibility skips the reason and uses AMBIGUITY.
        return EnumTypeUtil.getEnumType(ResponsibilityType.class, responsibilityType);
    }

    @Override
    public void setResponsibilityType(ResponsibilityType responsibilityType) {
        this.responsibilityType = EnumTypeUtil.getType(responsibilityType);
    }

    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    @Override
    public boolean isActive() {
        // A null column reads as inactive, since only Boolean.TRUE gives true.
        return Boolean.TRUE.equals(active);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }
}
