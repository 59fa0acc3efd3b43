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
 * Extensible enumeration: the state of an order. Instances register themselves by type.
 */
public class OrderStatusType implements Serializable, BroadleafEnumerationType {

    private static final long serialVersionUID = 1L;

    private static final Map<String, OrderStatusType> TYPES = new LinkedHashMap<>();

    public static final OrderStatusType CSR_OWNED = new OrderStatusType("CSR_OWNED", "CSR Owned");
    public static final OrderStatusType CHECKOUT = new OrderStatusType("CHECKOUT", "Checkout");
    public static final OrderStatusType SUBMITTED = new OrderStatusType("SUBMITTED", "Submitted");
    public static final OrderStatusType CANCELLED = new OrderStatusType("CANCELLED", "Cancelled");
    public static final OrderStatusType CLONED = new OrderStatusType("CLONED", "Cloned");
    public static final OrderStatusType EXCHANGE_READY = new OrderStatusType("EXCHANGE_READY", "Exchange Ready");

    private String type;
    private String friendlyType;

    public OrderStatusType() {
    }

    public OrderStatusType(String type, String friendlyType) {
        this.type = type;
        this.friendlyType = friendlyType;
        synchronized (TYPES) {
            TYPES.putIfAbsent(type, this);
        }
    }

    public static OrderStatusType getInstance(String type) {
        return type == null ? null : TYPES.get(type);
    }

    /**
     * The instance of the given type, looked up among the registered instances of this class family.
     */
    public static OrderStatusType getInstance(Class<?> typeClass, String type) {
        OrderStatusType instance = getInstance(type);
        return instance != null && (typeClass == null || typeClass.isInstance(instance)) ? instance : null;
    }

    public static List<OrderStatusType> getTypes() {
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
        return "global.type.order.status.type." + (type == null ? "" : type.toLowerCase().replace('_', '.'));
    }

    /**
     * The message for {@link #getMessageKey()} in the current locale, else the friendly type.
     */
    public String getTranslatedType() {
        String key = getMessageKey();
        String message = BLCMessageUtils.getMessage(key);
        return message == null || message.equals(key) ? friendlyType : message;
    }

    public String getDescription() {
        return getTranslatedType();
    }

    /**
     * Types of orders that were placed and not cancelled.
     */
    public static List<String> getNormallyFinalizedTypes() {
        List<String> types = new ArrayList<>();
        types.add(SUBMITTED.getType());
        types.add(CHECKOUT.getType());
        return types;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return type == null ? ((OrderStatusType) obj).type == null : type.equals(((OrderStatusType) obj).type);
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
