/*
 * Limits admin fetches of inquiry types to items with no parent. canHandleWith accepts a request
 * only if it carries the ADMIN_CRITERIA_InquiryType criteria and has no section crumbs. In that
 * case preFetch adds an is-null filter on parentInquiryTypeItem to the criteria object before the
 * query runs and reports HANDLED. Any other request gets NOT_HANDLED and cto is left untouched.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.util.CollectionUtil;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPath;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.IsNullPredicateProvider;
import org.springframework.stereotype.Component;

@Component
public class InquiryTypeCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    protected boolean canHandleWith(PersistencePackage persistencePackage){
        // containsCriteria returns a position, with -1 meaning absent, so any index from 0 up
        // counts as present.
        boolean canHandle =
                persistencePackage
                        .containsCriteria("ADMIN_CRITERIA_InquiryType")
                        > -1;
        if(!canHandle){
            return false;
        }

        // Any non-null crumbs value, even an empty array, makes the handler decline.
        return persistencePackage.getSectionCrumbs() == null;
    }

    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager,
                                                           PersistencePackage persistencePackage,
                                                           CriteriaTransferObject cto)
            throws ServiceException {

        if(canHandleWith(persistencePackage)) {
            // The IS_NULL filter value, together with IsNullPredicateProvider, turns the filter on
            // parentInquiryTypeItem into an is-null restriction.
            FilterMapping
                    filterMapping =
                    new FilterMapping()
                            .withFieldPath(new FieldPath().withTargetProperty("parentInquiryTypeItem"))
                            .withDirectFilterValues(
                                    CollectionUtil.list((FilterAndSortCriteria.IS_NULL_FILTER_VALUE)))
                            .withRestriction(new Restriction().withPredicateProvider(new IsNullPredicateProvider()));
            // The mapping is appended next to any mappings already present instead of replacing
            // them.
            cto.getAdditionalFilterMappings().add(filterMapping);

            // No result set is attached because this runs before the fetch.
            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        else {
            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
        }
    }
}
