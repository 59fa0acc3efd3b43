/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.payment;

import io.lanrara.common.enumeration.EnumType;

import org.dalnovan.common.BroadleafEnumerationType;

/**
 * Extensible enumeration: the kind of a payment. Instances register themselves by type.
 */
public class PaymentType extends EnumType<PaymentType> implements BroadleafEnumerationType {

    private static final long serialVersionUID = 1L;

    public static final PaymentType CREDIT_CARD = new PaymentType(100, "CREDIT_CARD", "Credit Card");
    public static final PaymentType BANK_ACCOUNT = new PaymentType(200, "BANK_ACCOUNT", "Bank Account");
    public static final PaymentType GIFT_CARD = new PaymentType(300, "GIFT_CARD", "Gift Card");
    public static final PaymentType CUSTOMER_CREDIT = new PaymentType(400, "CUSTOMER_CREDIT", "Customer Credit");
    public static final PaymentType THIRD_PARTY_ACCOUNT = new PaymentType(500, "THIRD_PARTY_ACCOUNT", "Third Party Account");

    public PaymentType(int order, String type, String friendlyType) {
        super(order, type, friendlyType);
    }

    @Override
    protected String getPrefix() {
        return "global.type.payment.type.";
    }
}
