/*
 * Adds a filter to admin list fetches marked with the "NOT_SELF_REFERENCE" custom criterion, so
 * the record currently being edited is left out of its own results. preFetch takes the first
 * section crumb that has both an id and an identifier, loads that identifier as a class, and asks
 * the dynamic DAO helper for the class's id field. It then appends a "not in" filter on that field
 * to the criteria object. The method reports HANDLED only when the filter was added and
 * NOT_HANDLED in every other case.
 */
package io.lanrara.framework.admin.admin.server.handler;

import io.lanrara.common.util.CollectionUtil;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.util.dao.DynamicDaoHelper;
import org.dalnovan.common.util.dao.DynamicDaoHelperImpl;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPath;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.springframework.stereotype.Component;

@Component("blProhibitSelfReferencePersistenceEventHandler")
public class ProhibitSelfReferencePersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    /**
     * Each handler instance creates its own helper; it is used only to look up the name of the
     * owning class's id field.
     */
    protected DynamicDaoHelper dynamicDaoHelper = new DynamicDaoHelperImpl();

    /**
     * ArrayUtils.contains returns false for a null array, so packages without any custom criteria
     * are skipped.
     */
    private boolean canHandle(PersistencePackage persistencePackage){
        return ArrayUtils.contains(persistencePackage.getCustomCriteria(), "NOT_SELF_REFERENCE");
    }

    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        if(canHandle(persistencePackage)){
            if (ArrayUtils.isNotEmpty(persistencePackage.getSectionCrumbs())){
                String requestingEntityId = null;
                String owningClass = null;
                // The first crumb carrying both values wins and later crumbs are ignored; for
                // crumbs [(null, X), ("5", com.a.Foo)], the id is "5" and the class is com.a.Foo.
                for (SectionCrumb sc : persistencePackage.getSectionCrumbs()) {
                    if (sc.getSectionId() != null && sc.getSectionIdentifier() != null) {
                        requestingEntityId = sc.getSectionId();
                        owningClass = sc.getSectionIdentifier();
                        break;
                    }
                }

                // If either value is blank there is nothing to exclude, so control falls through
                // to NOT_HANDLED.
                if (StringUtils.isNotBlank(requestingEntityId) && StringUtils.isNotBlank(owningClass)){
                    try {

                        // The crumb identifier must be a fully qualified class name that the
                        // current class loader can load, or ClassNotFoundException is thrown.
                        Class clazz = Class.forName(owningClass);

                        // The id field's name, for example "id", becomes the filter's target
                        // property, and the predicate below tests it against the crumb id.
                        String idField = dynamicDaoHelper.getIdField(clazz).getName();

                        List<String> filterValues = CollectionUtil.list(requestingEntityId);

                        // Exclude the requesting entity itself from the fetched results
                        FilterMapping filterMapping = new FilterMapping()
                                .withFieldPath(new FieldPath().withTargetProperty(idField))
                                .withDirectFilterValues(filterValues)
                                .withRestriction(new Restriction()
                                    .withPredicateProvider(
                                        (builder, fieldPathBuilder, root, ceilingEntity, fullPropertyName, explicitPath, directValues) -> builder.and(
                                            explicitPath.in(directValues).not()
                                            )
                                    )
                                );
                        // The mapping is appended to the additional filter mappings, so it narrows
                        // any other filters already present instead of replacing them.
                        cto.getAdditionalFilterMappings().add(filterMapping);
                        return new PersistenceManagerEventHandlerResponse()
                                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
                    } catch (ClassNotFoundException e) {
                        // When the class cannot be found, the stack trace is printed and execution
                        // reaches the NOT_HANDLED return, so the fetch runs without the exclusion.
                        e.printStackTrace();
                    }
                }
            }
        }
        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public int getOrder() {
        // Evaluates to 2147483547.
        return Integer.MAX_VALUE-100;
    }
}
