/*
 * Reads and saves product segments and their product link rows through the platform entity
 * manager; writes run inside rcmTransactionManager transactions. save copies the incoming links
 * and then stores or updates the segment. It persists each new link the segment does not hold yet
 * and saves the links that already have ids. removeProductSegmentProducts deletes links by product
 * id in one bulk query.
 */
package io.lanrara.core.catalog.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.catalog.domain.ProductSegmentImpl;
import io.lanrara.core.catalog.domain.ProductSegmentProductXref;
import io.lanrara.core.catalog.domain.ProductSegmentProductXrefImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmProductSegmentService")
public class ProductSegmentServiceImpl implements ProductSegmentService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public ProductSegment findProductSegmentById(Long productSegmentId) {
        // A null id returns null without a lookup.
        return productSegmentId == null ? null : em.find(ProductSegmentImpl.class, productSegmentId);
    }

    @Override
    public List<ProductSegmentProductXref> getProductSegmentProductXrefs(Long productSegmentId) {
        // Ordered by priority, then by id, so links of equal priority keep a stable order.
        return em.createQuery("select x from " + ProductSegmentProductXrefImpl.class.getName()
                        + " x where x.productSegment.id = :segmentId order by x.priority, x.id", ProductSegmentProductXref.class)
                .setParameter("segmentId", productSegmentId)
                .getResultList();
    }

    @Override
    public ProductSegmentProductXref createProductSegmentProductXref() {
        return new ProductSegmentProductXrefImpl();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ProductSegment save(ProductSegment productSegment) {
        // Copied first because a new segment's list is replaced below; the copy also keeps the
        // caller's list unchanged while links are added.
        List<ProductSegmentProductXref> xrefs = productSegment.getProductSegmentProductXrefs() == null
                ? new ArrayList<>() : new ArrayList<>(productSegment.getProductSegmentProductXrefs());
        ProductSegment managed;
        if (productSegment.getId() == null) {
            // A new segment is saved with an empty list; its links are persisted one by one below,
            // once the segment has an id.
            productSegment.setProductSegmentProductXrefs(new ArrayList<>());
            managed = em.save(productSegment, false);
        } else {
            managed = em.find(ProductSegmentImpl.class, productSegment.getId());
            if (managed == null) {
                // An id with no row returns null and writes nothing.
                return null;
            }
            // From a detached copy, only name, description and active are taken over; its other
            // fields are ignored.
            if (managed != productSegment) {
                managed.setName(productSegment.getName());
                managed.setDescription(productSegment.getDescription());
                managed.setActive(productSegment.isActive());
            }
        }
        List<ProductSegmentProductXref> stored = getProductSegmentProductXrefs(managed.getId());
        for (ProductSegmentProductXref xref : xrefs) {
            if (xref.getId() == null) {
                xref.setProductSegment(managed);
                // a product the segment already holds gets no second row
                if (!stored.contains(xref)) {
                    em.persist(xref);
                    // Adding to stored keeps two equal new links in the same call from both being
                    // inserted.
                    stored.add(xref);
                    if (!managed.getProductSegmentProductXrefs().contains(xref)) {
                        managed.getProductSegmentProductXrefs().add(xref);
                    }
                }
            } else {
                // A link that already has an id is saved as it is; it is not re-pointed to the
                // managed segment.
                em.save(xref, false);
            }
        }
        return managed;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public int removeProductSegmentProducts(Long productSegmentId, List<Long> productIds) {
        // A null id or an empty list returns 0 without a query. The bulk delete skips the
        // persistence context, so segments already loaded keep the removed links in memory.
        if (productSegmentId == null || CollectionUtils.isEmpty(productIds)) {
            return 0;
        }
        return em.createQuery("delete from " + ProductSegmentProductXrefImpl.class.getName()
                        + " x where x.productSegment.id = :segmentId and x.product.id in :productIds")
                .setParameter("segmentId", productSegmentId)
                .setParameter("productIds", productIds)
                .executeUpdate();
    }
}
