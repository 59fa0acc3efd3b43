/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

/**
 * Gives a sku one value of a product option.
 */
public interface SkuProductOptionValueXref extends Serializable {

    Long getId();

    Sku getSku();

    void setSku(Sku sku);

    ProductOptionValue getProductOptionValue();

    void setProductOptionValue(ProductOptionValue productOptionValue);
}
