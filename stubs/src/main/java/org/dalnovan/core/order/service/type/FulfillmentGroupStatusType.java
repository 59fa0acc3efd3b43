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
 * Extensible enumeration: the progress of a fulfillment group. Instances register themselves by type.
 */
public class FulfillmentGroupStatusType implements Serializable, BroadleafEnumerationType {

    private static final long serialVersionUID = 1L;

    private static final Map<String, FulfillmentGroupStatusType> TYPES = new LinkedHashMap<>();

    public static final FulfillmentGroupStatusType REQUESTED = new FulfillmentGroupStatusType("REQUESTED", "Requested");
    public static final FulfillmentGroupStatusType REJECTED = new FulfillmentGroupStatusType("REJECTED", "Rejected");
    public static final FulfillmentGroupStatusType PROCESSING = new FulfillmentGroupStatusType("PROCESSING", "Processing");
    public static final FulfillmentGroupStatusType FULFILLED = new FulfillmentGroupStatusType("FULFILLED", "Fulfilled");
    public static final FulfillmentGroupStatusType DELIVERED = new FulfillmentGroupStatusType("DELIVERED", "Delivered");
    public static final FulfillmentGroupStatusType COMPLETED = new FulfillmentGroupStatusType("COMPLETED", "Completed");
    public static final FulfillmentGroupStatusType CANCELLED = new FulfillmentGroupStatusType("CANCELLED", "Cancelled");

    private String type;
    private String friendlyType;

    public FulfillmentGroupStatusType() {
    }

    public FulfillmentGroupStatusType(String type, String friendlyType) {
        this.type = type;
        this.friendlyType = friendlyType;
        synchronized (TYPES) {
            TYPES.putIfAbsent(type, this);
        }
    }

    public static FulfillmentGroupStatusType getInstance(String type) {
        return type == null ? null : TYPES.get(type);
    }

    /**
     * The instance of the given type, looked up among the registered instances of this class family.
     */
    public static FulfillmentGroupStatusType getInstance(Class<?> typeClass, String type) {
        FulfillmentGroupStatusType instance = getInstance(type);
        return instance != null && (typeClass == null || typeClass.isInstance(instance)) ? instance : null;
    }

    public static List<FulfillmentGroupStatusType> getTypes() {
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
        return "global.type.fulfillment.group.status.type." + (type == null ? "" : type.toLowerCase().replace('_', '.'));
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
        return type == null ? ((FulfillmentGroupStatusType) obj).type == null : type.equals(((FulfillmentGroupStatusType) obj).type);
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
