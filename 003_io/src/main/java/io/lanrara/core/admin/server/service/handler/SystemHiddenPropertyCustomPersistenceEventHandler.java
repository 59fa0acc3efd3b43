/*
 * Drops rows marked hidden when an admin fetch carries the permission or system-property criterion
 * names. isAdminPermissionEntity asks the persistence package about the two names. When it answers
 * true, preFetch appends a filter mapping on hidden whose predicate requires hidden to equal
 * false, and returns HANDLED. Otherwise the criteria are left untouched and NOT_HANDLED is
 * returned.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPath;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.PredicateProvider;
import org.springframework.stereotype.Component;

@Component
public class SystemHiddenPropertyCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    protected boolean isAdminPermissionEntity(PersistencePackage persistencePackage) {
        // Both names go to containCriteria in one call; that method decides whether one or both
        // must be present.
        return persistencePackage.containCriteria("ADMIN_CRITERIA_ADMIN_PERMISSION", "ADMIN_CRITERIA_SystemProperty");
    }


    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        if (isAdminPermissionEntity(persistencePackage)) {
            // The mapping sets the property name, the field path and the direct value "false", yet
            // the predicate provider builds its condition without reading any of them.
            FilterMapping filterMapping = new FilterMapping()
                    .withFieldPath(new FieldPath().withTargetProperty("hidden"))
                    .withFullPropertyName("hidden")
                    .withDirectFilterValues(CollectionUtil.list("false"))
                    .withRestriction(new Restriction()
                            .withPredicateProvider(new PredicateProvider() {

                                @Override
                                public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity, String fullPropertyName, Path explicitPath, List directValues) {
                                    List<Predicate> predicates = new ArrayList<>();
                                    // Equality with false also drops rows whose hidden is null,
                                    // since an SQL comparison with null is not true; the list
                                    // holds only this one predicate, so the final and() reduces to
                                    // it.
                                    predicates.add(builder.and(builder.equal(root.get("hidden"), false)));
                                    return builder.and(predicates.toArray(new Predicate[]{}));
                                }
                            }));
            // Added to the additional mappings, so it combines with the filters the user supplied.
            cto.getAdditionalFilterMappings().add(filterMapping);

            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }
}
