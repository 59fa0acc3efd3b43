/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.catalog.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryImpl;
import org.dalnovan.core.catalog.domain.CategoryProductXref;
import org.dalnovan.core.catalog.domain.CategoryProductXrefImpl;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.catalog.domain.SkuMediaXref;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("blCatalogService")
public class CatalogServiceImpl implements CatalogService {

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    @Override
    public Product findProductById(Long productId) {
        return productId == null ? null : em.find(ProductImpl.class, productId);
    }

    @Override
    public Sku findSkuById(Long skuId) {
        return skuId == null ? null : em.find(SkuImpl.class, skuId);
    }

    @Override
    public Sku findSkuByModel(String model) {
        List<Sku> skus = em.createQuery("select s from " + SkuImpl.class.getName() + " s where s.model = :model order by s.id", Sku.class)
                .setParameter("model", model)
                .setMaxResults(1)
                .getResultList();
        return skus.isEmpty() ? null : skus.get(0);
    }

    @Override
    public Category findCategoryById(Long categoryId) {
        return categoryId == null ? null : em.find(CategoryImpl.class, categoryId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Product saveProduct(Product product) {
        return save(product, product.getId());
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Sku saveSku(Sku sku) {
        return save(sku, sku.getId());
    }

    @Override
    @Transactional("rcmTransactionManager")
    public SkuMediaXref saveSkuMediaXref(SkuMediaXref skuMediaXref) {
        return save(skuMediaXref, skuMediaXref.getId());
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Category saveCategory(Category category) {
        return save(category, category.getId());
    }

    @Override
    public CategoryProductXref createCategoryProductXref() {
        return new CategoryProductXrefImpl();
    }

    @Override
    public List<CategoryProductXref> getAllProductXrefs(Long categoryId) {
        return new ArrayList<>(em.createQuery("select x from " + CategoryProductXrefImpl.class.getName()
                        + " x where x.category.id = :categoryId order by x.displayOrder, x.id", CategoryProductXref.class)
                .setParameter("categoryId", categoryId)
                .getResultList());
    }

    @Override
    public BigDecimal getMaxDisplayOrderProductXrefs(Long categoryId) {
        BigDecimal max = em.createQuery("select max(x.displayOrder) from " + CategoryProductXrefImpl.class.getName()
                        + " x where x.category.id = :categoryId", BigDecimal.class)
                .setParameter("categoryId", categoryId)
                .getSingleResult();
        return max == null ? BigDecimal.ONE : max.add(BigDecimal.ONE);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void addCascadeDisplayOrder(Long categoryId, BigDecimal displayOrder) {
        for (CategoryProductXref xref : getAllProductXrefs(categoryId)) {
            if (xref.getDisplayOrder() != null && xref.getDisplayOrder().compareTo(displayOrder) >= 0) {
                xref.setDisplayOrder(xref.getDisplayOrder().add(BigDecimal.ONE));
            }
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeCategoryProducts(Long categoryId, List<Long> productIds) {
        if (productIds == null || productIds.isEmpty()) {
            return;
        }
        Category category = findCategoryById(categoryId);
        for (CategoryProductXref xref : getAllProductXrefs(categoryId)) {
            if (productIds.contains(xref.getProduct().getId())) {
                if (category != null) {
                    category.getAllProductXrefs().remove(xref);
                }
                em.remove(xref);
            }
        }
    }

    protected <T> T save(T entity, Long id) {
        if (id == null) {
            em.persist(entity);
            return entity;
        }
        return em.merge(entity);
    }
}
