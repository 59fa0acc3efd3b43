/*
 * Adds a site-type filter to admin fetches of SiteImpl records when the request's custom criteria
 * carry FRONT_SITE_ONLY or ADMIN_SITE_ONLY. canHandle decides whether the request applies.
 * preFetch then turns the first matching marker into one SiteType value and appends a
 * FilterMapping on siteType to the CriteriaTransferObject before the fetch runs. When that filter
 * is added the response is HANDLED; on every other path it is NOT_HANDLED and the transfer object
 * is left as it was.
 */
package io.lanrara.framework.admin.admin.server.handler;

import io.lanrara.common.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.site.domain.SiteImpl;
import org.dalnovan.common.site.service.type.SiteType;
import org.dalnovan.common.util.dao.DynamicDaoHelper;
import org.dalnovan.common.util.dao.DynamicDaoHelperImpl;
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

/**
 * 사이트 목록 추출시 유형별로 front/admin site를 추출하기 위한 handler
 */
@Component("blRestrictSiteTypePersistenceEventHandler")
public class RestrictSiteTypePersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    protected DynamicDaoHelper dynamicDaoHelper = new DynamicDaoHelperImpl();

    /**
     * All three conditions must hold: the ceiling entity is exactly SiteImpl by fully qualified
     * name, there are no persistence perspective items, and ArrayUtil.contains is checked against
     * the two marker strings. Calling equals on the ceiling class name means that name must not be
     * null.
     */
    private boolean canHandle(PersistencePackage persistencePackage) {
        return persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(SiteImpl.class.getName()) &&
                MapUtils.isEmpty(persistencePackage.getPersistencePerspectiveItems()) &&
                ArrayUtil.contains(persistencePackage.getCustomCriteria(), new String[]{"FRONT_SITE_ONLY", "ADMIN_SITE_ONLY"});
    }

    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        if (canHandle(persistencePackage)) {
            List<String> filterValues = new ArrayList<>();
            // Each branch breaks right after adding a value, so only the first recognised marker
            // counts. With criteria {ADMIN_SITE_ONLY, FRONT_SITE_ONLY} the list ends as just the
            // ADMIN type, and the filter never holds both site types.
            for(String customCriteria: persistencePackage.getCustomCriteria()) {
                if (customCriteria.equals("FRONT_SITE_ONLY")) {
                    filterValues.add(SiteType.FRONT.getType());
                    break;
                }
                if (customCriteria.equals("ADMIN_SITE_ONLY")) {
                    filterValues.add(SiteType.ADMIN.getType());
                    break;
                }
            }
            // The list is empty only when no element equals a marker exactly; the request then
            // falls through to NOT_HANDLED.
            if (CollectionUtils.isNotEmpty(filterValues)) {
                String propertyName = "siteType";
                FilterMapping filterMapping = new FilterMapping();
                // The mapping targets the siteType property and passes the chosen value as a
                // direct filter value. The predicate provider builds explicitPath IN directValues,
                // and wrapping that single predicate in builder.and yields the same condition.
                filterMapping.withFieldPath(new FieldPath().withTargetProperty(propertyName))
                        .withDirectFilterValues(filterValues)
                        .withRestriction(new Restriction().withPredicateProvider(new PredicateProvider() {
                            @Override
                            public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity, String fullPropertyName, Path explicitPath, List directValues) {
                                return builder.and(explicitPath.in(directValues));
                            }
                        }));
                // Adding to the list keeps any filter mappings already present, so this
                // restriction applies on top of them.
                cto.getAdditionalFilterMappings().add(filterMapping);
                return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
            }
        }
        return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public int getOrder() {
        // Evaluates to 2147483447, that is 200 below the largest int.
        return Integer.MAX_VALUE - 200;
    }
}
