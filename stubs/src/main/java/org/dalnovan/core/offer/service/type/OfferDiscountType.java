/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.offer.service.type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.BroadleafEnumerationType;
import org.dalnovan.common.util.BLCMessageUtils;

/**
 * Extensible enumeration: the how an offer lowers a price. Instances register themselves by type.
 */
public class OfferDiscountType implements Serializable, BroadleafEnumerationType {

    private static final long serialVersionUID = 1L;

    private static final Map<String, OfferDiscountType> TYPES = new LinkedHashMap<>();

    public static final OfferDiscountType PERCENT_OFF = new OfferDiscountType("PERCENT_OFF", "Percent Off");
    public static final OfferDiscountType AMOUNT_OFF = new OfferDiscountType("AMOUNT_OFF", "Amount Off");
    public static final OfferDiscountType FIX_PRICE = new OfferDiscountType("FIX_PRICE", "Fixed Price");

    private String type;
    private String friendlyType;

    public OfferDiscountType() {
    }

    public OfferDiscountType(String type, String friendlyType) {
        this.type = type;
        this.friendlyType = friendlyType;
        synchronized (TYPES) {
            TYPES.putIfAbsent(type, this);
        }
    }

    public static OfferDiscountType getInstance(String type) {
        return type == null ? null : TYPES.get(type);
    }

    /**
     * The instance of the given type, looked up among the registered instances of this class family.
     */
    public static OfferDiscountType getInstance(Class<?> typeClass, String type) {
        OfferDiscountType instance = getInstance(type);
        return instance != null && (typeClass == null || typeClass.isInstance(instance)) ? instance : null;
    }

    public static List<OfferDiscountType> getTypes() {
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
        return "global.type.offer.discount.type." + (type == null ? "" : type.toLowerCase().replace('_', '.'));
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
        return type == null ? ((OfferDiscountType) obj).type == null : type.equals(((OfferDiscountType) obj).type);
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
