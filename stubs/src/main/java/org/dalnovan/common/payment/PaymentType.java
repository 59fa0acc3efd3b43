/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.payment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.BroadleafEnumerationType;
import org.dalnovan.common.util.BLCMessageUtils;

/**
 * Extensible enumeration: the kind of a payment. Instances register themselves by type.
 */
public class PaymentType implements Serializable, BroadleafEnumerationType {

    private static final long serialVersionUID = 1L;

    private static final Map<String, PaymentType> TYPES = new LinkedHashMap<>();

    public static final PaymentType CREDIT_CARD = new PaymentType("CREDIT_CARD", "Credit Card");
    public static final PaymentType BANK_ACCOUNT = new PaymentType("BANK_ACCOUNT", "Bank Account");
    public static final PaymentType GIFT_CARD = new PaymentType("GIFT_CARD", "Gift Card");
    public static final PaymentType CUSTOMER_CREDIT = new PaymentType("CUSTOMER_CREDIT", "Customer Credit");
    public static final PaymentType THIRD_PARTY_ACCOUNT = new PaymentType("THIRD_PARTY_ACCOUNT", "Third Party Account");

    private String type;
    private String friendlyType;

    public PaymentType() {
    }

    public PaymentType(String type, String friendlyType) {
        this.type = type;
        this.friendlyType = friendlyType;
        synchronized (TYPES) {
            TYPES.putIfAbsent(type, this);
        }
    }

    public static PaymentType getInstance(String type) {
        return type == null ? null : TYPES.get(type);
    }

    /**
     * The instance of the given type, looked up among the registered instances of this class family.
     */
    public static PaymentType getInstance(Class<?> typeClass, String type) {
        PaymentType instance = getInstance(type);
        return instance != null && (typeClass == null || typeClass.isInstance(instance)) ? instance : null;
    }

    public static List<PaymentType> getTypes() {
        synchronized (TYPES) {
            return new ArrayList<>(TYPES.values());
        }
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getFriendlyType() {
        return friendlyType;
    }

    public String getMessageKey() {
        return "global.type.payment.type." + (type == null ? "" : type.toLowerCase().replace('_', '.'));
    }

    /**
     * The message for {@link #getMessageKey()} in the current locale, else the friendly type.
     */
    public String getTranslatedType() {
        String key = getMessageKey();
        String message = BLCMessageUtils.getMessage(key);
        return message == null || message.equals(key) ? friendlyType : message;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return type == null ? ((PaymentType) obj).type == null : type.equals(((PaymentType) obj).type);
    }

    @Override
    public int hashCode() {
        return type == null ? 0 : type.hashCode();
    }

    @Override
    public String toString() {
        return type;
    }
}
