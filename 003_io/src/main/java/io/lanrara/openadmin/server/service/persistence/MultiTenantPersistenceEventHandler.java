/*
 * Before an admin fetch, narrows the criteria so that only rows of the tenants the current request
 * manages, or rows with no tenant at all, come back. preFetch resolves the ceiling entity and all
 * its polymorphic subclasses and checks them against MultiTenantContext for three tenant kinds:
 * site, catalog and site marker. For each kind that matches, it appends one filter mapping to the
 * CriteriaTransferObject. The values come from the thread's request context: managed site ids plus
 * the non-persistent site, managed catalog ids, or the non-persistent site alone. When the package
 * carries an adorned target list, each filter path is prefixed with the target object path.
 */
package io.lanrara.openadmin.server.service.persistence;

import io.lanrara.common.jpa.domain.multitenant.MultiTenantContext;
import io.lanrara.common.site.service.type.MultiTenantType;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.presentation.client.PersistencePerspectiveItemType;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.openadmin.dto.AdornedTargetList;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.extension.DefaultPersistenceEventHandlerExtensionManager;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPath;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MultiTenantPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Autowired
    protected DefaultPersistenceEventHandlerExtensionManager extensionManager;

    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        // Set once a tenant kind matches, even if that kind's value list turns out empty and no
        // mapping is added; it alone picks HANDLED or NOT_HANDLED.
        boolean transformed = false;
        try {
            String entityClassName = persistencePackage.getCeilingEntityFullyQualifiedClassname();

            // The whole polymorphic set is checked, so a tenant registration on any subclass is
            // enough to filter the ceiling query.
            Class<?>[] entityClasses = persistenceManager.getDynamicEntityDao().getAllPolymorphicEntitiesFromCeiling(Class.forName(entityClassName));

            // The three checks are independent, so one entity can receive a site, a catalog and a
            // site-marker filter together.
            if (isAssignableMultiTenant(MultiTenantType.SITE, entityClasses)) {
                setFilteredCriteriaTransferObject(persistencePackage, cto, "site.id", getSiteFilterValues());
                transformed = true;
            }
            if (isAssignableMultiTenant(MultiTenantType.CATALOG, entityClasses)) {
                setFilteredCriteriaTransferObject(persistencePackage, cto, "catalog.id", getCatalogFilterValues());
                transformed = true;
            }
            if (isAssignableMultiTenant(MultiTenantType.SITE_MARKER, entityClasses)) {
                // The site-marker filter uses only the non-persistent site's id. The value is null
                // when there is no such site, so no mapping is added.
                setFilteredCriteriaTransferObject(persistencePackage, cto, "siteMarker.id", BroadleafRequestContext.getBroadleafRequestContext().getNonPersistentSite() == null ? null : CollectionUtil.list(String.valueOf(BroadleafRequestContext.getBroadleafRequestContext().getNonPersistentSite().getId())));
                transformed = true;
            }

        } catch (ClassNotFoundException e) {
            // If the ceiling class cannot be loaded, only the stack trace is printed and no filter
            // is added. Unless an earlier check already set transformed, the status stays
            // NOT_HANDLED.
            ExceptionUtil.printStackTrace(e);
        }

        return new PersistenceManagerEventHandlerResponse().withStatus(
                transformed ? PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED : PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Returns true at the first class registered under the given tenant kind and false for an
     * empty array.
     */
    private boolean isAssignableMultiTenant(MultiTenantType multiTenantType, Class<?>[] entityClasses) {
        for (Class<?> clazz : entityClasses) {
            if (MultiTenantContext.contains(multiTenantType, clazz.getName())) {
                return true;
            }
        }
        return false;
    }

    private void setFilteredCriteriaTransferObject(PersistencePackage persistencePackage, CriteriaTransferObject cto, String targetPropertyName, List<String> filterValues) {
        // A null or empty value list leaves the criteria unchanged, so that tenant kind is not
        // filtered at all.
        if (CollectionUtils.isNotEmpty(filterValues)) {
            FilterMapping filterMapping;
            targetPropertyName = getProperPathIfAdornedTarget(persistencePackage, targetPropertyName);
            filterMapping = new FilterMapping()
                    .withFieldPath(new FieldPath().withTargetProperty(targetPropertyName))
                    .withDirectFilterValues(filterValues)
                    .withRestriction(new Restriction()
                            .withPredicateProvider((builder, fieldPathBuilder, root, ceilingEntity, fullPropertyName, explicitPath, directValues) -> {
                                // Keeps a row when its tenant id is in the values or is null. For
                                // example, values ["1","3"] match rows of tenants 1 and 3 plus
                                // rows with no tenant.
                                return builder.or(
                                        explicitPath.in(directValues),      //indicated site
                                        builder.isNull(explicitPath));      //cross site
                            }));
            // Appended beside any mappings already present, not replacing them.
            cto.getAdditionalFilterMappings().add(filterMapping);
        }
    }

    /**
     * For example, with a target object path "product", "site.id" becomes "product.site.id".
     */
    private String getProperPathIfAdornedTarget(PersistencePackage persistencePackage, String targetPropertyName) {
        if (persistencePackage.getPersistencePerspectiveItems().containsKey(PersistencePerspectiveItemType.ADORNEDTARGETLIST)) {
            AdornedTargetList atl = (AdornedTargetList) persistencePackage.getPersistencePerspectiveItems().get(PersistencePerspectiveItemType.ADORNEDTARGETLIST);
            targetPropertyName = atl.getTargetObjectPath() + "." + targetPropertyName;
        }
        return targetPropertyName;
    }

    private List<String> getCatalogFilterValues() {
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        // Returns null, not an empty list, when no catalogs are managed. The setter then skips the
        // catalog filter.
        return CollectionUtils.isEmpty(brc.getManagedCatalogIds()) ? null : brc.getManagedCatalogIds().stream().map(String::valueOf).collect(Collectors.toList());
    }

    protected List<String> getSiteFilterValues() {
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        // Starts from a mutable list so the non-persistent site id can be appended. For example,
        // managed ids [1, 2] and non-persistent site 5 give ["1","2","5"]; with neither present
        // the result is empty and no filter is added.
        List<String> multiSiteFilterValues = CollectionUtils.isEmpty(brc.getManagedSiteIds()) ? new ArrayList<>() : brc.getManagedSiteIds().stream().map(String::valueOf).collect(Collectors.toList());
        if (brc.getNonPersistentSite() != null) {
            multiSiteFilterValues.add(brc.getNonPersistentSite().getId().toString());
        }
        return multiSiteFilterValues;
    }

    @Override
    public int getOrder() {
        // Integer.MIN_VALUE, the smallest possible order value.
        return Integer.MIN_VALUE;
    }


}
