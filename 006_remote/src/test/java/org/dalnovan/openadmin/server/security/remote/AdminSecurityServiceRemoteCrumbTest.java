package org.dalnovan.openadmin.server.security.remote;

import static org.dalnovan.openadmin.server.security.remote.EntityOperationType.ADD;
import static org.dalnovan.openadmin.server.security.remote.EntityOperationType.FETCH;
import static org.dalnovan.openadmin.server.security.remote.EntityOperationType.INSPECT;
import static org.dalnovan.openadmin.server.security.remote.EntityOperationType.REMOVE;
import static org.dalnovan.openadmin.server.security.remote.EntityOperationType.UPDATE;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dalnovan.common.presentation.client.PersistencePerspectiveItemType;
import org.dalnovan.openadmin.dto.AdornedTargetList;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.PersistencePerspective;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.junit.Test;

public class AdminSecurityServiceRemoteCrumbTest {

    private static final String PRODUCT = "test.Product";
    private static final String SKU = "test.Sku";
    private static final String SKU_MEDIA = "test.SkuMediaXref";
    private static final String CATEGORY = "test.Category";
    private static final String CUSTOMER = "test.Customer";
    private static final String ADMIN_ROLE = "test.AdminRole";

    /**
     * Anonymous subclass that overrides only the relationship lookup, so the crumb rules run
     * against a fixed table instead of real entity metadata.
     */
    private final AdminSecurityServiceRemote service = new AdminSecurityServiceRemote() {
        final Map<String, Set<CrumbRelationship>> fixture = new HashMap<>();
        {
            // Product to sku holds both COLLECTION and TO_ONE, so sku writes through a product
            // crumb are allowed via the collection.
            fixture.put(PRODUCT + "->" + SKU, EnumSet.of(CrumbRelationship.COLLECTION, CrumbRelationship.TO_ONE));
            fixture.put(SKU + "->" + SKU_MEDIA, EnumSet.of(CrumbRelationship.COLLECTION));
            // Category has no COLLECTION entry; its writes can pass only through JOIN_ENTITY plus
            // the adorned signal.
            fixture.put(PRODUCT + "->" + CATEGORY, EnumSet.of(CrumbRelationship.TO_ONE, CrumbRelationship.JOIN_ENTITY));
        }

        @Override
        protected Set<CrumbRelationship> getCrumbRelationships(String parentClass, String targetClass) {
            // Keys are "parent->target"; any pair not listed reads as no relationship at all.
            return fixture.getOrDefault(parentClass + "->" + targetClass, EnumSet.noneOf(CrumbRelationship.class));
        }
    };

    /**
     * A crumb with no relationship to the target authorizes nothing; only a crumb of the target's own class applies.
     */
    @Test
    public void unrelatedCrumbNeverAuthorizesTarget() {
        assertEquals(Collections.emptyList(), crumbs(ADMIN_ROLE, FETCH, false, CUSTOMER));
        assertEquals(Collections.emptyList(), crumbs(ADMIN_ROLE, ADD, false, CUSTOMER));
        assertEquals(List.of(ADMIN_ROLE), crumbs(ADMIN_ROLE, ADD, false, CUSTOMER, ADMIN_ROLE));
    }

    /**
     * To-one lookups authorize read-only operations.
     */
    @Test
    public void toOneLookupAuthorizesReadOnly() {
        assertEquals(List.of(PRODUCT), crumbs(CATEGORY, FETCH, false, PRODUCT));
        assertEquals(List.of(PRODUCT), crumbs(CATEGORY, INSPECT, false, PRODUCT));
        // TO_ONE alone is expected to stop at read-only operations, so UPDATE gets nothing.
        assertEquals(Collections.emptyList(), crumbs(CATEGORY, UPDATE, false, PRODUCT));
    }

    /**
     * A crumb whose entity holds the target as a collection authorizes writes.
     */
    @Test
    public void ownCollectionAuthorizesWrites() {
        assertEquals(List.of(PRODUCT), crumbs(SKU, UPDATE, false, PRODUCT));
        assertEquals(List.of(PRODUCT), crumbs(SKU, REMOVE, false, PRODUCT));
    }

    /**
     * A join-entity relationship authorizes writes only when the perspective carries an AdornedTargetList;
     * a crumb of the target's own class still applies.
     */
    @Test
    public void adornedTargetCollectionNeedsServerSignal() {
        assertEquals(List.of(PRODUCT), crumbs(CATEGORY, ADD, true, PRODUCT));
        assertEquals(Collections.emptyList(), crumbs(CATEGORY, ADD, false, PRODUCT));
        assertEquals(List.of(CATEGORY), crumbs(CATEGORY, ADD, true, PRODUCT, CATEGORY));
    }

    /**
     * The nested chain, product -> sku -> sku_media, is followed only through collection relationships.
     */
    @Test
    public void nestedChainIsFollowedOnlyThroughCollections() {
        // sku_media is in sku's collection which is in product's collection: the full chain authorizes
        assertEquals(List.of(SKU, PRODUCT), crumbs(SKU_MEDIA, UPDATE, false, PRODUCT, SKU));
        // assertEquals on lists checks order, so the expected result runs innermost crumb first,
        // the reverse of the array order.
        assertEquals(List.of(SKU, PRODUCT), crumbs(SKU, UPDATE, false, PRODUCT, SKU));
        // sku is NOT in customer's collections - the chain breaks and only the direct crumb authorizes
        assertEquals(List.of(SKU), crumbs(SKU_MEDIA, UPDATE, false, CUSTOMER, SKU));
        // a crumb with no path to the target contributes nothing
        assertEquals(List.of(SKU), crumbs(SKU_MEDIA, UPDATE, false, PRODUCT, CUSTOMER, SKU));
    }

    private List<String> crumbs(String target, EntityOperationType op, boolean adorned, String... crumbClasses) {
        PersistencePackage pp = new PersistencePackage();
        pp.setCeilingEntityFullyQualifiedClassname(target);
        PersistencePerspective perspective = new PersistencePerspective();
        if (adorned) {
            // This is the only difference between the adorned and plain calls; the join-entity
            // tests hinge on it.
            perspective.addPersistencePerspectiveItem(PersistencePerspectiveItemType.ADORNEDTARGETLIST, new AdornedTargetList());
        }
        pp.setPersistencePerspective(perspective);
        pp.setSectionCrumbs(Arrays.stream(crumbClasses).map(c -> {
            SectionCrumb crumb = new SectionCrumb();
            crumb.setSectionIdentifier(c);
            // Every crumb gets the same id, so only the section identifier varies between crumbs.
            crumb.setSectionId("1");
            return crumb;
        }).toArray(SectionCrumb[]::new));
        // Returns crumb class names; with no crumbs given, every test here would expect an empty
        // list.
        return service.getRelatedSectionCrumbCeilings(pp, op);
    }
}
