/*
 * Narrows the admin SKU lookup that is opened from an Inventory record, before the fetch runs.
 * preFetch first asks canHandleWith whether the request targets SKUs and names an Inventory owning
 * class. If it does, preFetch rewrites the criteria in place. A name filter sent under a
 * "sku.name" key is taken out of the plain criteria map and becomes a custom predicate that
 * matches either the SKU's own name or its product's default SKU name. A second predicate, which
 * limits results to SKUs tied to a product, is added on every handled request. The criteria object
 * then goes on to the parent preFetch.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.inventory.domain.Inventory;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.PredicateProvider;
import org.springframework.stereotype.Component;

/**
 * Holds no state of its own; every decision comes from the package and criteria passed to
 * preFetch.
 */
@Component
public class InventorySkuLookupCustomPersistenceHandler extends PersistenceManagerEventHandlerAdapter {

    /**
     * Check to identify if Handler can process request
     *
     * @param persistencePackage
     * @return boolean
     */
    protected boolean canHandleWith(PersistencePackage persistencePackage) {
        // Both the requested class and, further down, the owning class go through
        // getCeilingEntityClassName before being compared with the Sku and Inventory class names.
        String ceilingEntityFullyQualifiedClassname = PlatformSessionFactoryBuilderFactory
            .getCeilingEntityClassName(persistencePackage.getCeilingEntityFullyQualifiedClassname());
        if (StringUtils.equals(ceilingEntityFullyQualifiedClassname, Sku.class.getName())
            && MapUtils.isNotEmpty(persistencePackage.getCustomCriteriaMap())) {
            // StringUtils.isNotEmpty rejects both a missing and an empty owningClass entry, and
            // either case falls through to return false.
            String owningClass = persistencePackage.getCustomCriteriaMap().get("owningClass");
            if (StringUtils.isNotEmpty(owningClass)) {
                String owningClassCeilingClassName = PlatformSessionFactoryBuilderFactory.getCeilingEntityClassName(owningClass);
                return StringUtils.equals(owningClassCeilingClassName, Inventory.class.getName());
            }
        }
        // Reached when the ceiling class is not Sku, when the custom criteria map is null or
        // empty, or when owningClass is blank.
        return false;
    }

    /**
     * Custom Query
     *
     * @param persistenceManager
     * @param persistencePackage
     * @param cto
     * @return PersistenceManagerEventHandlerResponse
     * @throws ServiceException
     */
    @Override
    public PersistenceManagerEventHandlerResponse preFetch(
        PersistenceManager persistenceManager,
        PersistencePackage persistencePackage,
        CriteriaTransferObject cto) throws ServiceException {
        if (canHandleWith(persistencePackage)) {
            // fasc stays null unless some criteria key starts with "sku.name", and in that case no
            // name predicate is added below.
            FilterAndSortCriteria fasc = null;
            if (MapUtils.isNotEmpty(cto.getCriteriaMap())) {
                String uselessKey = null;
                for (String key : cto.getCriteriaMap().keySet()) {
                    // Example: the key "sku.name" gives skuKey "name" from substringAfter, and the
                    // criteria's property id is rewritten to that value. When several keys match,
                    // the one visited last sets both fasc and uselessKey.
                    if (key.startsWith("sku.name")) {
                        String skuKey = StringUtils.substringAfter(key, "sku.");
                        fasc = cto.getCriteriaMap().get(key);
                        fasc.setPropertyId(skuKey);
                        uselessKey = key;
                    }
                }
                // The key is removed only after the loop, so the key set is not changed while it
                // is being iterated. After removal, only the custom mapping built below carries
                // this name filter.
                if (uselessKey != null) {
                    cto.getCriteriaMap().remove(uselessKey);
                }
            }
            if (fasc != null) {
                FilterMapping filterMapping = new FilterMapping().withDirectFilterValues(fasc.getFilterValues())
                    .withRestriction(new Restriction().withPredicateProvider(new PredicateProvider() {
                        @Override
                        public Predicate buildPredicate(
                            CriteriaBuilder builder,
                            FieldPathBuilder fieldPathBuilder,
                            From root, String ceilingEntity,
                            String fullPropertyName,
                            Path explicitPath,
                            List directValues) {
                            List<Predicate> preds = new ArrayList<Predicate>();
                            // A LEFT join is used, so SKUs with no product are still rows the OR
                            // below can test against their own name.
                            Join product = root.join("product", JoinType.LEFT);
                            // Only the first direct value is used, as a prefix match. For example,
                            // a filter value "abc" becomes the LIKE pattern "abc%", with no
                            // leading wildcard.
                            String filterValue = directValues.get(0) + "%";
                            preds.add(builder.like(product.get("defaultSku").get("name"), filterValue));
                            preds.add(builder.like(root.get("name"), filterValue));
                            // The two LIKE tests are ORed, so a match on either name is enough to
                            // keep the row.
                            return builder.or(preds.toArray(new Predicate[preds.size()]));
                        }
                    }));
                cto.getAdditionalFilterMappings().add(filterMapping);
            }

            // Added on every handled request, with or without a name filter. The Boolean.TRUE
            // direct value is never read by this predicate.
            FilterMapping filterMapping = new FilterMapping().withDirectFilterValues(CollectionUtil.list(Boolean.TRUE))
                .withRestriction(new Restriction().withPredicateProvider(new PredicateProvider() {
                    @Override
                    public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity,
                                                    String fullPropertyName, Path explicitPath, List directValues) {
                        List<Predicate> preds = new ArrayList<Predicate>();
                        Join product = root.join("product", JoinType.LEFT);
                        Join defaultProduct = root.join("defaultProduct", JoinType.LEFT);
                        // A row passes if it has a product, or if it has a default product whose
                        // canSellWithoutOptions flag is true.
                        preds.add(product.isNotNull());
                        preds.add(
                            builder.and(
                                builder.equal(defaultProduct.get("canSellWithoutOptions"), Boolean.TRUE),
                                defaultProduct.isNotNull()
                            )
                        );
                        return builder.or(preds.toArray(new Predicate[preds.size()]));
                    }
                }));
            cto.getAdditionalFilterMappings().add(filterMapping);

        }
        // Control goes to the parent preFetch whether or not the criteria were changed.
        return super.preFetch(persistenceManager, persistencePackage, cto);
    }
}
