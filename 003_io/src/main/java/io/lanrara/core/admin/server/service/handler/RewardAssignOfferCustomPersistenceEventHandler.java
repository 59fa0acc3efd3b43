/*
 * Restricts admin offer lookups marked with the ADMIN_CRITERIA_LOOKUP_ASSIGNABLE_OFFER criterion
 * to offers whose active property is matched against true by the project's
 * NullEqPredicateProvider. preFetch adds one filter mapping to the transfer object and reports
 * HANDLED; all other fetches get NOT_HANDLED and no mapping. getOrder gives this handler a fixed
 * position among the persistence event handlers.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.util.CollectionUtil;
import io.lanrara.openadmin.server.service.persistence.module.criteria.predicate.NullEqPredicateProvider;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPath;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.springframework.stereotype.Component;

@Component
public class RewardAssignOfferCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    protected boolean canHandlePreFetch(PersistencePackage persistencePackage) {
        // containsCriteria returns an index, so zero or more means the marker is present and -1
        // means it is absent.
        return persistencePackage.containsCriteria("ADMIN_CRITERIA_LOOKUP_ASSIGNABLE_OFFER") > -1;
    }

    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage,
                                                           CriteriaTransferObject cto) throws ServiceException {

        if (canHandlePreFetch(persistencePackage)) {
            // The mapping targets the active property and carries a single direct value, true. How
            // rows with a null active value are treated is left to NullEqPredicateProvider.
            FilterMapping filterMapping = new FilterMapping()
                    .withFieldPath(new FieldPath().withTargetProperty("active"))
                    .withDirectFilterValues(CollectionUtil.list(true))
                    .withRestriction(new Restriction().withPredicateProvider(new NullEqPredicateProvider()));

            // Appending keeps any mappings already present on the transfer object.
            cto.getAdditionalFilterMappings().add(filterMapping);

            return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public int getOrder() {
        // Integer.MAX_VALUE - 2000 evaluates to 2147481647. Handlers are ordered by this number,
        // so changing it moves this handler relative to the others.
        return Integer.MAX_VALUE - 2000;
    }
}
