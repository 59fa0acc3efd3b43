/*
 * The fixed set of errors the fulfillment workflow reports, each created once when the class
 * loads. Each constant passes an order, a type code, an English text, a Korean text and a
 * translation key unchanged to EnumType. FulfillmentException accepts only this type, so its
 * callers cannot pass an unrelated ErrorType.
 */
package io.lanrara.core.fulfillment.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

/**
 * 배송 처리 오류
 */
public class FulfillmentErrorType extends EnumType<FulfillmentErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    public static final FulfillmentErrorType FULFILLMENT_GROUP_REQUIRED = new FulfillmentErrorType(100, "FULFILLMENT_GROUP_REQUIRED", "Fulfillment group is required", "배송 그룹이 필요합니다.", "fulfillment.group.required");
    public static final FulfillmentErrorType WORKFLOW_TYPE_REQUIRED = new FulfillmentErrorType(200, "WORKFLOW_TYPE_REQUIRED", "Fulfillment action is required", "배송 처리 동작이 필요합니다.", "workflow.type.required");
    public static final FulfillmentErrorType NOT_MANAGEABLE = new FulfillmentErrorType(300, "NOT_MANAGEABLE", "Fulfillment group is not managed by the admin", "관리자가 배송을 처리하지 않는 배송 그룹입니다.", "not.manageable");
    public static final FulfillmentErrorType NOT_ALLOWED_STATUS = new FulfillmentErrorType(400, "NOT_ALLOWED_STATUS", "Not allowed in the current status", "현재 배송 상태에서는 할 수 없는 처리입니다.", "not.allowed.status");
    public static final FulfillmentErrorType REFERENCE_NUMBER_REQUIRED = new FulfillmentErrorType(500, "REFERENCE_NUMBER_REQUIRED", "Reference number is required", "송장 번호가 필요합니다.", "reference.number.required");

    /**
     * The constructor is public, so code outside this class can create error types beyond the five
     * constants.
     */
    public FulfillmentErrorType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    @Override
    protected String getPrefix() {
        // Overrides EnumType's prefix with a string specific to fulfillment errors.
        return "global.type.fulfillment.error.type.";
    }
}
