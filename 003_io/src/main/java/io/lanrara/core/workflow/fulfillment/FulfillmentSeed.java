/*
 * Holds one fulfillment action to apply: the target group, the workflow type and, for shipping, a
 * reference number. Each with-method returns this, so a whole seed can be built in one chained
 * expression.
 */
package io.lanrara.core.workflow.fulfillment;

import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import org.dalnovan.core.order.domain.FulfillmentGroup;

/**
 * 배송 처리 한 건: 어떤 배송 그룹에 어떤 동작을 (출고라면 송장 번호와 함께) 할지
 */
public class FulfillmentSeed {

    protected FulfillmentGroup fulfillmentGroup;
    protected FulfillmentWorkflowType workflowType;
    /**
     * Stays null unless it is set; the class description ties it to the shipping action.
     */
    protected String referenceNumber;

    public FulfillmentSeed withFulfillmentGroup(FulfillmentGroup fulfillmentGroup) {
        this.fulfillmentGroup = fulfillmentGroup;
        return this;
    }

    public FulfillmentSeed withWorkflowType(FulfillmentWorkflowType workflowType) {
        this.workflowType = workflowType;
        return this;
    }

    public FulfillmentSeed withReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
        return this;
    }

    public FulfillmentGroup getFulfillmentGroup() {
        return fulfillmentGroup;
    }

    public FulfillmentWorkflowType getWorkflowType() {
        return workflowType;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }
}
