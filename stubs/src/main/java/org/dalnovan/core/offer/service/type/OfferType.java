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
 * Extensible enumeration: the what an offer applies to. Instances register themselves by type.
 */
public class OfferType implements Serializable, BroadleafEnumerationType {

    private static final long serialVersionUID = 1L;

    private static final Map<String, OfferType> TYPES = new LinkedHashMap<>();

    public static final OfferType ORDER_ITEM = new OfferType("ORDER_ITEM", "Order Item");
    public static final OfferType ORDER = new OfferType("ORDER", "Order");
    public static final OfferType FULFILLMENT_GROUP = new OfferType("FULFILLMENT_GROUP", "Fulfillment Group");

    private String type;
    private String friendlyType;

    public OfferType() {
    }

    public OfferType(String type, String friendlyType) {
        this.type = type;
        this.friendlyType = friendlyType;
        synchronized (TYPES) {
            TYPES.putIfAbsent(type, this);
        }
    }

    public static OfferType getInstance(String type) {
        return type == null ? null : TYPES.get(type);
    }

    /**
     * The instance of the given type, looked up among the registered instances of this class family.
     */
    public static OfferType getInstance(Class<?> typeClass, String type) {
        OfferType instance = getInstance(type);
        return instance != null && (typeClass == null || typeClass.isInstance(instance)) ? instance : null;
    }

    public static List<OfferType> getTypes() {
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
        return "global.type.offer.type." + (type == null ? "" : type.toLowerCase().replace('_', '.'));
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
        return type == null ? ((OfferType) obj).type == null : type.equals(((OfferType) obj).type);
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
