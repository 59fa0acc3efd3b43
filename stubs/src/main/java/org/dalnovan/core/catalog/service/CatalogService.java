/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.catalog.service;

import java.math.BigDecimal;
import java.util.List;

import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryProductXref;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuMediaXref;

public interface CatalogService {

    Product findProductById(Long productId);

    Sku findSkuById(Long skuId);

    /** the first sku with this model, or null */
    Sku findSkuByModel(String model);

    Category findCategoryById(Long categoryId);

    Product saveProduct(Product product);

    Sku saveSku(Sku sku);

    SkuMediaXref saveSkuMediaXref(SkuMediaXref skuMediaXref);

    Category saveCategory(Category category);

    CategoryProductXref createCategoryProductXref();

    /** the category's product links ordered by display order (a new list) */
    List<CategoryProductXref> getAllProductXrefs(Long categoryId);

    /** the display order after the category's highest one, or 1 when it has none */
    BigDecimal getMaxDisplayOrderProductXrefs(Long categoryId);

    /** moves every link of the category at or after the given display order one place down */
    void addCascadeDisplayOrder(Long categoryId, BigDecimal displayOrder);

    /** unlinks the given products from the category */
    void removeCategoryProducts(Long categoryId, List<Long> productIds);
}
