/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.catalog.domain;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Places a product in a category at a display order. Two links are equal when they join the same category and product.
 */
public interface CategoryProductXref extends Serializable {

    Long getId();

    Category getCategory();

    void setCategory(Category category);

    Product getProduct();

    void setProduct(Product product);

    BigDecimal getDisplayOrder();

    void setDisplayOrder(BigDecimal displayOrder);
}
