/*
 * Error codes about customer offers, built in the same EnumType form as AssignableOfferErrorType
 * but under their own key prefix.
 */
package io.lanrara.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

/**
 * 고객 특전 오류
 */
public class CustomerOfferErrorType extends EnumType<CustomerOfferErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    public static final CustomerOfferErrorType NO_CUSTOMER_OFFER = new CustomerOfferErrorType(100, "NO_CUSTOMER_OFFER", "No target to grant the offer", "특전을 지급할 대상이 없습니다.", "no.customer.offer");
    public static final CustomerOfferErrorType NO_CHOSEN_CUSTOMER_OFFER = new CustomerOfferErrorType(200, "NO_CHOSEN_CUSTOMER_OFFER", "No valid offer was chosen", "지급할 특전을 고르지 않았거나 쓸 수 없는 특전입니다.", "no.chosen.customer.offer");
    /**
     * Shares the name NO_CUSTOMER and the key no.customer with
     * AssignableOfferErrorType.NO_CUSTOMER, but it is a separate object of a different class with
     * a different prefix.
     */
    public static final CustomerOfferErrorType NO_CUSTOMER = new CustomerOfferErrorType(300, "NO_CUSTOMER", "Customer does not exist", "고객이 존재하지 않습니다.", "no.customer");

    public CustomerOfferErrorType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.customer.offer.error.type.";
    }
}
