/*
 * Embeddable creation record for audited entities, mapped to the CREATED_AT, CREATED_BY and
 * CREATED_BY_USER_TYPE columns. The static fill method supplies a missing time and, inside an
 * admin request, the admin as creator. The creator type is stored as a type code string and
 * converted to and from AuditUserType through EnumTypeUtil.
 */
package io.lanrara.core.audit.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.util.EnumTypeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.dalnovan.common.web.BroadleafRequestContext;

/**
 * 생성 정보 (created.createdAt, created.createdBy, created.createdByUserType).
 * {@link io.lanrara.common.jpa.domain.template.AuditCreated} 엔티티가 "created" 라는 이름으로 품는다.
 */
@Embeddable
public class CreatedInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "CREATED_AT")
    @Description(name = "생성 일시")
    protected LocalDateTime createdAt;

    @Column(name = "CREATED_BY")
    @Description(name = "생성자 ID", comment = "관리자가 만들었으면 관리자 ID, 고객이 만들었으면 고객 ID")
    protected Long createdBy;

    @Column(name = "CREATED_BY_USER_TYPE")
    @Description(name = "생성자 유형", comment = "AuditUserType")
    protected String createdByUserType;

    /**
     * 비어 있는 값을 지금 시각과 현재 관리자로 채운다. (관리자가 로그인한 요청이면 생성자 유형은 ADMIN)
     */
    public static CreatedInfo fill(CreatedInfo created) {
        // A null argument yields a new instance, so callers must use the returned value, not the
        // one they passed.
        CreatedInfo info = created == null ? new CreatedInfo() : created;
        if (info.createdAt == null) {
            info.createdAt = LocalDateTime.now();
        }
        // The creator is filled only when both creator fields are empty, so a creator that is
        // already set is never overwritten; outside an admin request both stay null.
        if (info.createdBy == null && info.createdByUserType == null) {
            BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
            Long adminUserId = context == null ? null : context.getAdminUserId();
            if (adminUserId != null) {
                info.createdBy = adminUserId;
                // The column keeps ADMIN's type code string, not the enum object.
                info.createdByUserType = AuditUserType.ADMIN.getType();
            }
        }
        return info;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }

    public Long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Long createdBy) {
        this.createdBy = createdBy;
    }

    public AuditUserType getCreatedByUserType() {
        // Converts the stored code back to an AuditUserType on each call.
        return EnumTypeUtil.getEnumType(AuditUserType.class, createdByUserType);
    }

    public void setCreatedByUserType(AuditUserType createdByUserType) {
        // Stores only the type code, keeping the column in step with what fill writes.
        this.createdByUserType = EnumTypeUtil.getType(createdByUserType);
    }
}
