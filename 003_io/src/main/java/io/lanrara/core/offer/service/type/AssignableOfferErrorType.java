/*
 * Error codes for granting offers. Each has an order, a type code, English and Korean text, and a
 * translation key, and the class reports its own key prefix.
 */
package io.lanrara.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

/**
 * 할당 특전(쿠폰) 지급 오류
 */
public class AssignableOfferErrorType extends EnumType<AssignableOfferErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    /**
     * NO_ASSIGNABLE_OFFER, INACTIVE and OUT_DATED come from the shared offer check in
     * AssignableOfferServiceImpl and take precedence in that order.
     */
    public static final AssignableOfferErrorType NO_ASSIGNABLE_OFFER = new AssignableOfferErrorType(100, "NO_ASSIGNABLE_OFFER", "Assignable offer does not exist", "특전이 존재하지 않습니다.", "no.assignable.offer");
    public static final AssignableOfferErrorType INACTIVE = new AssignableOfferErrorType(200, "INACTIVE", "Assignable offer is not active", "사용하지 않는 특전입니다.", "inactive");
    public static final AssignableOfferErrorType OUT_DATED = new AssignableOfferErrorType(300, "OUT_DATED", "Assignable offer is out of date", "기간이 지난 특전입니다.", "out.dated");
    /**
     * Raised for a null customer in the single grant and for a null or empty ID list in the bulk
     * grant; unknown customers in a bulk grant are skipped instead.
     */
    public static final AssignableOfferErrorType NO_CUSTOMER = new AssignableOfferErrorType(400, "NO_CUSTOMER", "No customer to grant", "특전을 받을 고객이 없습니다.", "no.customer");
    public static final AssignableOfferErrorType NO_CUSTOMER_SEGMENT = new AssignableOfferErrorType(500, "NO_CUSTOMER_SEGMENT", "Customer segment does not exist", "고객 세그먼트가 존재하지 않습니다.", "no.customer.segment");
    public static final AssignableOfferErrorType NOT_VALID_CUSTOMER_SEGMENT = new AssignableOfferErrorType(600, "NOT_VALID_CUSTOMER_SEGMENT", "Customer segment can not be granted", "특전을 줄 수 없는 고객 세그먼트입니다.", "not.valid.customer.segment");
    /**
     * Only the single-customer grant raises this; the bulk grant skips such customers without an
     * error.
     */
    public static final AssignableOfferErrorType ALREADY_ASSIGNED = new AssignableOfferErrorType(700, "ALREADY_ASSIGNED", "Already granted and not used yet", "이미 지급되어 아직 쓰지 않은 특전입니다.", "already.assigned");

    public AssignableOfferErrorType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.assignable.offer.error.type.";
    }
}
