/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.order.domain;

import java.io.Serializable;

import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * A delivery choice offered at checkout (its name and fulfillment type).
 */
public interface FulfillmentOption extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    FulfillmentType getFulfillmentType();

    void setFulfillmentType(FulfillmentType fulfillmentType);
}
