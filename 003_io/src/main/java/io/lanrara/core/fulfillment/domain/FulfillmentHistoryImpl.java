/*
 * JPA entity that records one status change of a fulfillment group: the workflow action, the
 * status before and after, an optional invoice number, the acting admin and the time. The group
 * and admin are kept as plain id columns, not associations. The workflow action is stored as its
 * type code string and converted to and from FulfillmentWorkflowType in the accessors. Nothing
 * here fills values; the caller sets every field before saving.
 */
package io.lanrara.core.fulfillment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_FULFILLMENT_HISTORY")
@Description(name = "배송 처리 기록", comment = "배송 그룹의 상태 변경 기록")
public class FulfillmentHistoryImpl implements FulfillmentHistory {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "FulfillmentHistory", columnName = "FULFILLMENT_HISTORY_ID")
    protected Long id;

    /**
     * A plain id rather than a relation, so loading a record does not load the group. It is marked
     * for indexing so one group's records can be found quickly.
     */
    @Column(name = "FULFILLMENT_GROUP_ID", nullable = false)
    @IndexField
    @Description(name = "배송 그룹 ID")
    protected Long fulfillmentGroupId;

    @Column(name = "WORKFLOW_TYPE")
    @Description(name = "처리 동작", comment = "FulfillmentWorkflowType")
    protected String workflowType;

    /**
     * The status codes are plain strings and are not checked against any type here.
     */
    @Column(name = "FROM_STATUS")
    @Description(name = "이전 상태")
    protected String fromStatus;

    @Column(name = "TO_STATUS")
    @Description(name = "변경된 상태")
    protected String toStatus;

    @Column(name = "REFERENCE_NUMBER")
    @Description(name = "송장 번호")
    protected String referenceNumber;

    /**
     * Only the id is stored; there is no link to the admin user entity.
     */
    @Column(name = "ADMIN_USER_ID")
    @Description(name = "처리한 관리자 ID")
    protected Long adminUserId;

    /**
     * Set by the caller; this entity fills in no timestamp itself.
     */
    @Column(name = "PROCESSED_AT")
    @Description(name = "처리 일시")
    protected LocalDateTime processedAt;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Long getFulfillmentGroupId() {
        return fulfillmentGroupId;
    }

    @Override
    public void setFulfillmentGroupId(Long fulfillmentGroupId) {
        this.fulfillmentGroupId = fulfillmentGroupId;
    }

    @Override
    public FulfillmentWorkflowType getWorkflowType() {
        // Converts the stored code back through EnumTypeUtil on every call.
        return EnumTypeUtil.getEnumType(FulfillmentWorkflowType.class, workflowType);
    }

    @Override
    public void setWorkflowType(FulfillmentWorkflowType workflowType) {
        // Only the type code is persisted, not the constant's order or labels.
        this.workflowType = EnumTypeUtil.getType(workflowType);
    }

    @Override
    public String getFromStatus() {
        return fromStatus;
    }

    @Override
    public void setFromStatus(String fromStatus) {
        this.fromStatus = fromStatus;
    }

    @Override
    public String getToStatus() {
        return toStatus;
    }

    @Override
    public void setToStatus(String toStatus) {
        this.toStatus = toStatus;
    }

    @Override
    public String getReferenceNumber() {
        return referenceNumber;
    }

    @Override
    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    @Override
    public Long getAdminUserId() {
        return adminUserId;
    }

    @Override
    public void setAdminUserId(Long adminUserId) {
        this.adminUserId = adminUserId;
    }

    @Override
    public LocalDateTime getProcessedAt() {
        return processedAt;
    }

    @Override
    public void setProcessedAt(LocalDateTime processedAt) {
        this.processedAt = processedAt;
    }
}
