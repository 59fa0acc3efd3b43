/*
 * Lists why a credit operation is refused. Each constant is an EnumType that also implements
 * ErrorType, so it can be wrapped in CreditOperationException. issueCredit raises
 * CREDIT_TYPE_REQUIRED. The transaction checks raise, in order, INVALID_AMOUNT, NO_CREDIT,
 * INACTIVE_CREDIT and CUSTOMER_MISMATCH, and subtract then raises NOT_ENOUGH_AMOUNT.
 */
package io.lanrara.core.credit.domain.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

/**
 * 적립금 처리 오류
 */
public class CreditErrorType extends EnumType<CreditErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    public static final CreditErrorType NO_CREDIT = new CreditErrorType(100, "NO_CREDIT", "Credit account does not exist", "적립금 계정이 존재하지 않습니다.", "no.credit");
    /**
     * Also raised when the request object itself is null, because request and amount are checked
     * in one condition.
     */
    public static final CreditErrorType INVALID_AMOUNT = new CreditErrorType(200, "INVALID_AMOUNT", "Amount must be greater than zero", "금액은 0 보다 커야 합니다.", "invalid.amount");
    public static final CreditErrorType NOT_ENOUGH_AMOUNT = new CreditErrorType(300, "NOT_ENOUGH_AMOUNT", "Available amount is not enough", "사용 가능한 잔액이 부족합니다.", "not.enough.amount");
    public static final CreditErrorType INACTIVE_CREDIT = new CreditErrorType(400, "INACTIVE_CREDIT", "Credit account is not active", "사용할 수 없는 적립금 계정입니다.", "inactive.credit");
    /**
     * Raised only when both the request and the account name a customer and their ids differ; a
     * missing customer on either side passes.
     */
    public static final CreditErrorType CUSTOMER_MISMATCH = new CreditErrorType(500, "CUSTOMER_MISMATCH", "Credit account belongs to another customer", "다른 고객의 적립금 계정입니다.", "customer.mismatch");
    public static final CreditErrorType CREDIT_TYPE_REQUIRED = new CreditErrorType(600, "CREDIT_TYPE_REQUIRED", "Credit type is required", "적립금 종류가 필요합니다.", "credit.type.required");

    public CreditErrorType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.credit.error.type.";
    }
}
