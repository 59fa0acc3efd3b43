/*
 * Error constants for claim processing. Each one carries an order, a type code, English friendly
 * text, a Korean description and a translate key. The class extends EnumType and implements
 * ErrorType. The entries cover, in turn, a missing claim type, claim lookup and ownership, claim
 * kind and status, and order and item eligibility or quantity checks.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

/**
 * 클레임(취소/반품/교환) 처리 오류
 */
public class ClaimErrorType extends EnumType<ClaimErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    /**
     * Order values rise by 100 from 100 to 1200, and each type string equals its constant's name.
     */
    public static final ClaimErrorType CLAIM_TYPE_REQUIRED = new ClaimErrorType(100, "CLAIM_TYPE_REQUIRED", "Claim type is required", "클레임 유형이 필요합니다.", "claim.type.required");
    public static final ClaimErrorType NO_CLAIM = new ClaimErrorType(200, "NO_CLAIM", "Claim does not exist", "클레임이 존재하지 않습니다.", "no.claim");
    public static final ClaimErrorType CLAIM_ORDER_MISMATCH = new ClaimErrorType(300, "CLAIM_ORDER_MISMATCH", "Claim does not belong to the order", "클레임이 주문에 속하지 않습니다.", "claim.order.mismatch");
    public static final ClaimErrorType NOT_RETURN_CLAIM = new ClaimErrorType(400, "NOT_RETURN_CLAIM", "Not a return claim", "반품 클레임이 아닙니다.", "not.return.claim");
    public static final ClaimErrorType NOT_ALLOWED_STATUS = new ClaimErrorType(500, "NOT_ALLOWED_STATUS", "Not allowed in the current status", "현재 상태에서는 할 수 없는 처리입니다.", "not.allowed.status");
    public static final ClaimErrorType ORDER_NOT_CLAIMABLE = new ClaimErrorType(600, "ORDER_NOT_CLAIMABLE", "Order can not be claimed", "클레임을 접수할 수 없는 주문입니다.", "order.not.claimable");
    public static final ClaimErrorType ITEM_NOT_IN_ORDER = new ClaimErrorType(700, "ITEM_NOT_IN_ORDER", "Item does not belong to the order", "주문에 없는 상품입니다.", "item.not.in.order");
    public static final ClaimErrorType QUANTITY_EXCEEDED = new ClaimErrorType(800, "QUANTITY_EXCEEDED", "Requested quantity exceeds the claimable quantity", "요청 수량이 클레임 가능 수량보다 많습니다.", "quantity.exceeded");
    public static final ClaimErrorType ITEM_NOT_CANCELABLE = new ClaimErrorType(900, "ITEM_NOT_CANCELABLE", "Item was already shipped", "이미 출고된 상품은 취소할 수 없습니다.", "item.not.cancelable");
    public static final ClaimErrorType ITEM_NOT_RETURNABLE = new ClaimErrorType(1000, "ITEM_NOT_RETURNABLE", "Item was not shipped yet", "출고되지 않은 상품은 반품/교환할 수 없습니다.", "item.not.returnable");
    public static final ClaimErrorType REFERENCE_NUMBER_REQUIRED = new ClaimErrorType(1100, "REFERENCE_NUMBER_REQUIRED", "Reference number is required", "송장 번호가 필요합니다.", "reference.number.required");
    public static final ClaimErrorType NO_CLAIMABLE_ITEM = new ClaimErrorType(1200, "NO_CLAIMABLE_ITEM", "No item can be claimed", "클레임할 수 있는 상품이 없습니다.", "no.claimable.item");

    /**
     * The constructor is public, so instances other than these constants can be created.
     */
    public ClaimErrorType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    @Override
    protected String getPrefix() {
        // The common key prefix for claim errors. It ends in a dot so a suffix can follow it.
        return "global.type.claim.error.type.";
    }
}
