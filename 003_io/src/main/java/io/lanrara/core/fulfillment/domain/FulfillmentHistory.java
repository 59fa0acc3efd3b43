package io.lanrara.core.fulfillment.domain;

import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 배송 그룹의 상태 변경 기록. 되돌리기(REVERT)는 이 기록의 이전 상태로 돌아간다.
 */
public interface FulfillmentHistory extends Serializable {

    Long getId();

    Long getFulfillmentGroupId();

    void setFulfillmentGroupId(Long fulfillmentGroupId);

    FulfillmentWorkflowType getWorkflowType();

    void setWorkflowType(FulfillmentWorkflowType workflowType);

    /**
     * 변경 전 상태 (FulfillmentGroupStatusType 의 type, 없으면 null)
     */
    String getFromStatus();

    void setFromStatus(String fromStatus);

    String getToStatus();

    void setToStatus(String toStatus);

    /**
     * 출고/배송 때 받은 송장 번호
     */
    String getReferenceNumber();

    void setReferenceNumber(String referenceNumber);

    Long getAdminUserId();

    void setAdminUserId(Long adminUserId);

    LocalDateTime getProcessedAt();

    void setProcessedAt(LocalDateTime processedAt);
}
