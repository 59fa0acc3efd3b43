/*
 * Declares the order and claim workflow errors as EnumType constants that also implement
 * ErrorType, so they can be handed to WorkflowException. The constants cover a missing order
 * number, an order that does not exist and an empty claim-item request. Each holds an English
 * friendly text, a Korean description and a key under "global.type.workflow.error.type.".
 */
package io.lanrara.common.workflow.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

/**
 * Errors of the order / claim workflows (cancel, return, exchange, refund estimate).
 */
public class WorkflowErrorType extends EnumType<WorkflowErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    /**
     * Orders step by 100, which leaves room to insert new errors between existing ones.
     */
    public static final WorkflowErrorType ORDER_NUMBER_REQUIRED = new WorkflowErrorType(100, "ORDER_NUMBER_REQUIRED", "Order number is required", "주문번호가 필요합니다.", "order.number.required");
    public static final WorkflowErrorType NO_ORDER = new WorkflowErrorType(200, "NO_ORDER", "Order does not exist", "주문이 존재하지 않습니다.", "no.order");
    public static final WorkflowErrorType NO_REQUEST_CLAIM_ITEM = new WorkflowErrorType(300, "NO_REQUEST_CLAIM_ITEM", "No claim item is requested", "요청한 클레임 상품이 없습니다.", "no.request.claim.item");

    @Override
    protected String getPrefix() {
        return "global.type.workflow.error.type.";
    }

    public WorkflowErrorType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
