/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.order.service;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.springframework.stereotype.Service;

@Service("blFulfillmentGroupService")
public class FulfillmentGroupServiceImpl implements FulfillmentGroupService {

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    @Override
    public FulfillmentGroup findFulfillmentGroupById(Long fulfillmentGroupId) {
        return fulfillmentGroupId == null ? null : em.find(FulfillmentGroupImpl.class, fulfillmentGroupId);
    }

    @Override
    public FulfillmentGroupItem findFulfillmentGroupItemById(Long fulfillmentGroupItemId) {
        return fulfillmentGroupItemId == null ? null : em.find(FulfillmentGroupItemImpl.class, fulfillmentGroupItemId);
    }

    @Override
    public Integer getFulfillmentGroupCountFromLocation(Long locationId) {
        Long count = em.createQuery("select count(g) from " + FulfillmentGroupImpl.class.getName() + " g where g.locationId = :locationId", Long.class)
                .setParameter("locationId", locationId)
                .getSingleResult();
        return count == null ? 0 : count.intValue();
    }
}
