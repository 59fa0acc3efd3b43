/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.order.domain;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * The items of an order that are delivered together, with the type and progress of that delivery.
 */
public interface FulfillmentGroup extends Serializable {

    Long getId();

    Order getOrder();

    void setOrder(Order order);

    FulfillmentType getType();

    void setType(FulfillmentType type);

    /** null while the group waits (is ready) */
    FulfillmentGroupStatusType getStatus();

    void setStatus(FulfillmentGroupStatusType status);

    /** the carrier's tracking number of the delivery */
    void setReferenceNumber(String referenceNumber);

    List<FulfillmentGroupItem> getFulfillmentGroupItems();

    /** whether the admin moves this group through its statuses: it has a fulfillment type and its order was not cancelled */
    boolean isShippingManageable();
}
