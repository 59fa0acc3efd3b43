/*
 * Narrows inline-edit admin fetches of SystemProperty records that carry both required custom
 * criteria. preFetch appends two filters to the criteria object: one keeps rows whose hidden flag
 * is null or false, and the other keeps rows whose exclusiveType equals the type chosen from the
 * request's "exclusiveType" criteria field. Both predicates ignore the supplied explicit path and
 * direct values and build their conditions straight from the root entity. The method returns
 * HANDLED when the filters are added and NOT_HANDLED otherwise.
 */
package io.lanrara.framework.admin.admin.server.handler;

import io.lanrara.common.config.service.type.ExclusiveType;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.EnumTypeUtil;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.config.domain.SystemProperty;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPath;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.PredicateProvider;
import org.springframework.stereotype.Component;

@Component
public class SystemPropertiesCustomPersistenceHandler extends PersistenceManagerEventHandlerAdapter {
    /**
     * All three conditions must hold: the ceiling entity is SystemProperty, and the custom
     * criteria contain both ADMIN_CRITERIA_SystemProperty and INLINE_EDIT_CRITERIA. The ceiling
     * class name is dereferenced directly, so it must be non-null.
     */
    protected boolean canHandle(PersistencePackage persistencePackage){
        if(persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(SystemProperty.class.getName()) && ArrayUtils.contains(
                persistencePackage.getCustomCriteria(), "ADMIN_CRITERIA_SystemProperty") && ArrayUtils.contains(persistencePackage.getCustomCriteria(), "INLINE_EDIT_CRITERIA")){
            return true;
        }
        return false;
    }

    @Override
    public PersistenceManagerEventHandlerResponse preFetch(final PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {

        if(canHandle(persistencePackage)){
            // The field path and direct value false are set on the mapping, but the predicate
            // below reads root.get("hidden") itself rather than using them.
            final FilterMapping filterMapping = new FilterMapping()
                    .withFieldPath(new FieldPath().withTargetProperty("hidden"))
                    .withDirectFilterValues(CollectionUtil.list(false))
                    .withRestriction(
                            new Restriction().withPredicateProvider(
                                    new PredicateProvider() {

                                        @Override
                                        public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity, String fullPropertyName, Path explicitPath, List directValues) {

                                            // The isNull branch keeps rows whose hidden flag was
                                            // never set, which an equality test against false
                                            // alone would drop, because a SQL comparison with null
                                            // is never true; the outer and() wraps a single
                                            // predicate.
                                            Predicate predicate = builder.and(
                                                    builder.or(
                                                        builder.isNull(root.get("hidden")),
                                                        builder.equal(root.get("hidden"), false)
                                                    )
                                            );

                                            return predicate;
                                        }
                                    }
                            )
                    );

            // The "exclusiveType" criteria field is converted to an ExclusiveType, with GLOBAL
            // passed as the default. The result is captured by the anonymous predicate below.
            ExclusiveType exclusiveType = EnumTypeUtil.getEnumType(ExclusiveType.class, persistencePackage.getCriteriaFieldValue("exclusiveType"), ExclusiveType.GLOBAL);

            // As with the hidden filter, the direct value false is carried on the mapping but is
            // not read by this predicate.
            final FilterMapping filterMapping2 = new FilterMapping()
                    .withFieldPath(new FieldPath().withTargetProperty("exclusiveType"))
                    .withDirectFilterValues(CollectionUtil.list(false))
                    .withRestriction(
                            new Restriction().withPredicateProvider(
                                    new PredicateProvider() {

                                        @Override
                                        public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity, String fullPropertyName, Path explicitPath, List directValues) {

                                            // The stored exclusiveType column must equal the
                                            // chosen enum's type string; for example, when the
                                            // GLOBAL default is used, only rows whose
                                            // exclusiveType matches GLOBAL's type are fetched.
                                            Predicate predicate =  builder.equal(root.get("exclusiveType"), exclusiveType.getType());

                                            return predicate;
                                        }
                                    }
                            )
                    );

            // Both mappings are added to the existing additional mappings, so a row must pass the
            // hidden test and the exclusiveType test as well as any other filters.
            cto.getAdditionalFilterMappings().add(filterMapping);
            cto.getAdditionalFilterMappings().add(filterMapping2);

            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }
}
