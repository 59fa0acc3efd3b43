/*
 * Shapes the admin inline-edit grid for system properties. Fetches hide hidden properties and show
 * only one exclusive type, and site-scoped edits are redirected into per-site values. canHandle
 * gates both paths on two conditions: the ceiling entity must be SystemProperty or its
 * implementation, and both the ADMIN_CRITERIA_SystemProperty and INLINE_EDIT_CRITERIA custom
 * criteria must be present. preFetch appends two filter mappings to the criteria transfer object.
 * When a site id is present, preUpdate writes the submitted value through
 * SystemPropertyManageService, then replaces the package's value fields with the stored ones
 * before the default update handling runs.
 */
package io.lanrara.framework.admin.admin.server.handler;

import io.lanrara.common.config.service.SystemPropertyManageService;
import io.lanrara.common.config.service.type.ExclusiveType;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.EnumTypeUtil;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.config.domain.SystemProperty;
import org.dalnovan.common.config.domain.SystemPropertyImpl;
import org.dalnovan.common.config.service.SystemPropertiesService;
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
public class SystemPropertiesPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {
    /**
     * Receives the per-site value written in preUpdate.
     */
    @Resource(name = "rcmSystemPropertyManageService")
    protected SystemPropertyManageService systemPropertyManageService;

    /**
     * Loads the existing property by id so its stored values can be copied back into the package.
     */
    @Resource(name = "blSystemPropertiesService")
    protected SystemPropertiesService systemPropertiesService;

    protected boolean canHandle(PersistencePackage persistencePackage) {
        // Both custom criteria are required; a package that carries only one of them is
        // NOT_HANDLED in preFetch and left untouched by preUpdate.
        if (
                (persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(SystemProperty.class.getName())
                        || persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(SystemPropertyImpl.class.getName())
                ) &&
                        ArrayUtils.contains(persistencePackage.getCustomCriteria(), "ADMIN_CRITERIA_SystemProperty") &&
                        ArrayUtils.contains(persistencePackage.getCustomCriteria(), "INLINE_EDIT_CRITERIA")) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        if (canHandle(persistencePackage)) {
            FilterMapping filterMapping = new FilterMapping()
                    .withFieldPath(new FieldPath().withTargetProperty("hidden"))
                    .withRestriction(new Restriction()
                            .withPredicateProvider(new PredicateProvider() {
                                @Override
                                public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity, String fullPropertyName, Path explicitPath, List directValues) {
                                    // Built on root directly rather than on explicitPath, and this
                                    // mapping has no direct values; rows whose hidden is null
                                    // count as visible, so only hidden = true is excluded.
                                    Predicate predicate = builder.and(builder.or(builder.isNull(root.get("hidden")), builder.equal(root.get("hidden"), false)));
                                    return predicate;
                                }
                            })
                    );
            // Reads the exclusiveType criteria value from the request, passing GLOBAL to
            // EnumTypeUtil as the default; the chosen type is captured by the predicate below.
            ExclusiveType exclusiveType = EnumTypeUtil.getEnumType(ExclusiveType.class, persistencePackage.getCriteriaFieldValue("exclusiveType"), ExclusiveType.GLOBAL);
            FilterMapping filterMapping2 = new FilterMapping()
                    .withFieldPath(new FieldPath().withTargetProperty("exclusiveType"))
                    .withDirectFilterValues(CollectionUtil.list(exclusiveType.getType()))
                    .withRestriction(new Restriction()
                            .withPredicateProvider(new PredicateProvider() {
                                @Override
                                public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity, String fullPropertyName, Path explicitPath, List directValues) {
                                    // Compares against the captured type string directly; the
                                    // direct filter values hold that same single string.
                                    Predicate predicate = builder.equal(root.get("exclusiveType"), exclusiveType.getType());
                                    return predicate;
                                }
                            })
                    );
            // Both mappings are added, so a row must pass both filters: it must be visible and of
            // the chosen exclusive type.
            cto.getAdditionalFilterMappings().add(filterMapping);
            cto.getAdditionalFilterMappings().add(filterMapping2);
            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        } else {
            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
        }
    }

    /**
     * 사이트 별 값을 저장할 때는 사이트 값으로만 저장하고, 전체 공통 값은 저장된 값 그대로 둔다.
     */
    @Override
    public PersistenceManagerEventHandlerResponse preUpdate(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        // This branch runs only when the submitted property map has INLINE_EDITABLE_SITE_ID; edits
        // without it go straight to the default update. The id, site id, value and lobValue
        // properties are read without null checks, so they must be present, and id and site id
        // must parse as longs.
        if (canHandle(persistencePackage) && persistencePackage.getPMap().containsKey("INLINE_EDITABLE_SITE_ID")) {
            SystemProperty property = systemPropertiesService.findById(Long.valueOf(persistencePackage.findProperty("id").getValue()));
            Long siteId = Long.valueOf(persistencePackage.findProperty("INLINE_EDITABLE_SITE_ID").getValue());
            // Uses value unless it is null or empty, and lobValue otherwise; e.g. value "" with
            // lobValue "long text" stores "long text" for that site.
            this.systemPropertyManageService.setSiteSpecificPropertyValue(property.getName(), siteId, StringUtils.defaultIfEmpty(persistencePackage.findProperty("value").getValue(), persistencePackage.findProperty("lobValue").getValue()));
            // Overwrites the submitted fields with the stored record's values, so the update that
            // follows writes the shared row back unchanged and only the site-specific value
            // changes.
            persistencePackage.findProperty("value").setValue(property.getValue());
            persistencePackage.findProperty("lobValue").setValue(property.getLobValue());
        }
        // Reached on both branches, so the default update handling always continues.
        return super.preUpdate(persistenceManager, persistencePackage);
    }
}
