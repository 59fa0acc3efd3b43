/*
 * Lists the actions that can be applied to a fulfillment group: request, approval, shipping,
 * delivery and completion, plus reject, cancel and revert. Each constant pairs a type string with
 * an English name, a Korean description and a short translate key.
 */
package io.lanrara.core.workflow.fulfillment.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 배송 그룹(FulfillmentGroup)에 대한 처리 동작
 */
public class FulfillmentWorkflowType extends EnumType<FulfillmentWorkflowType> {

    private static final long serialVersionUID = 1L;

    /**
     * The order values run from 100 to 800 in steps of 100, in the same sequence in which the
     * constants are declared.
     */
    public static final FulfillmentWorkflowType REQUEST = new FulfillmentWorkflowType(100, "REQUEST", "Request", "배송 요청", "request");
    public static final FulfillmentWorkflowType REJECT = new FulfillmentWorkflowType(200, "REJECT", "Reject", "배송 거절", "reject");
    public static final FulfillmentWorkflowType APPROVE = new FulfillmentWorkflowType(300, "APPROVE", "Approve", "배송 준비", "approve");
    public static final FulfillmentWorkflowType FULFILL = new FulfillmentWorkflowType(400, "FULFILL", "Fulfill", "출고", "fulfill");
    public static final FulfillmentWorkflowType DELIVERY = new FulfillmentWorkflowType(500, "DELIVERY", "Delivery", "배송 완료", "delivery");
    public static final FulfillmentWorkflowType COMPLETE = new FulfillmentWorkflowType(600, "COMPLETE", "Complete", "처리 완료", "complete");
    public static final FulfillmentWorkflowType CANCEL = new FulfillmentWorkflowType(700, "CANCEL", "Cancel", "배송 취소", "cancel");
    public static final FulfillmentWorkflowType REVERT = new FulfillmentWorkflowType(800, "REVERT", "Revert", "이전 상태로 되돌림", "revert");

    public FulfillmentWorkflowType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    /**
     * All eight constants share this one prefix and differ only by their own short translate keys,
     * such as approve or revert.
     */
    @Override
    protected String getPrefix() {
        return "global.type.fulfillment.workflow.type.";
    }
}
