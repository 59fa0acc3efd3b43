/*
 * Restricts offer lookup lists opened for assignable offers. When a request carries the
 * AssignableOfferLookupOffer key, preFetch adds two equality filters so only active offers that
 * were not added automatically are listed, and reports the fetch as handled; any other request
 * passes through as not handled.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.offer.service.AssignableOfferService;

import javax.annotation.Resource;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPath;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.EqPredicateProvider;
import org.springframework.stereotype.Component;

@Component
public class AssignableOfferLookupCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Resource(name = "rcmAssignableOfferService")
    protected AssignableOfferService assignableOfferService;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * A criteria index of -1 means the key is absent.
     */
    protected boolean canHandlePreFetch(PersistencePackage persistencePackage) {
        return persistencePackage.containsCriteria("AssignableOfferLookupOffer") > -1;
    }

    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {

        if (canHandlePreFetch(persistencePackage)) {
            // Each mapping carries its own direct value, which the equality provider compares
            // against the target property; since both mappings are added, a row must pass both.
            FilterMapping automaticallyAdded = new FilterMapping()
                    .withFieldPath(new FieldPath().withTargetProperty("automaticallyAdded"))
                    .withDirectFilterValues(CollectionUtil.list(false))
                    .withRestriction(new Restriction()
                            .withPredicateProvider(new EqPredicateProvider()));
            // Appended alongside any filters the request already brings.
            cto.getAdditionalFilterMappings().add(automaticallyAdded);

            // Second filter on the same transfer object, requiring rows to be active as well as
            // not automatically added.
            FilterMapping active = new FilterMapping()
                    .withFieldPath(new FieldPath().withTargetProperty("active"))
                    .withDirectFilterValues(CollectionUtil.list(true))
                    .withRestriction(new Restriction()
                            .withPredicateProvider(new EqPredicateProvider()));
            cto.getAdditionalFilterMappings().add(active);

            return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Ordering value among handlers, 100 lower than the assignable offer handler's.
     */
    @Override
    public int getOrder() {
        return 2147482047;
    }
}
