/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.order.service.type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.BroadleafEnumerationType;
import org.dalnovan.common.util.BLCMessageUtils;

/**
 * Extensible enumeration: the how the items of a fulfillment group reach the customer. Instances register themselves by type.
 */
public class FulfillmentType implements Serializable, BroadleafEnumerationType {

    private static final long serialVersionUID = 1L;

    private static final Map<String, FulfillmentType> TYPES = new LinkedHashMap<>();

    public static final FulfillmentType PHYSICAL_SHIP = new FulfillmentType("PHYSICAL_SHIP", "Physical Ship");
    public static final FulfillmentType PHYSICAL_PICKUP = new FulfillmentType("PHYSICAL_PICKUP", "Physical Pickup");

    private String type;
    private String friendlyType;

    public FulfillmentType() {
    }

    public FulfillmentType(String type, String friendlyType) {
        this.type = type;
        this.friendlyType = friendlyType;
        synchronized (TYPES) {
            TYPES.putIfAbsent(type, this);
        }
    }

    public static FulfillmentType getInstance(String type) {
        return type == null ? null : TYPES.get(type);
    }

    /**
     * The instance of the given type, looked up among the registered instances of this class family.
     */
    public static FulfillmentType getInstance(Class<?> typeClass, String type) {
        FulfillmentType instance = getInstance(type);
        return instance != null && (typeClass == null || typeClass.isInstance(instance)) ? instance : null;
    }

    public static List<FulfillmentType> getTypes() {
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
        return "global.type.fulfillment.type." + (type == null ? "" : type.toLowerCase().replace('_', '.'));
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
        return type == null ? ((FulfillmentType) obj).type == null : type.equals(((FulfillmentType) obj).type);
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
