/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.order.service;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;

public interface FulfillmentGroupService {

    FulfillmentGroup findFulfillmentGroupById(Long fulfillmentGroupId);

    FulfillmentGroupItem findFulfillmentGroupItemById(Long fulfillmentGroupItemId);

    /** the number of fulfillment groups delivered from or to this location */
    Integer getFulfillmentGroupCountFromLocation(Long locationId);
}
