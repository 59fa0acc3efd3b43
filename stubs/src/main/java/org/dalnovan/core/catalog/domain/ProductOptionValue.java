/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

/**
 * One allowed value of a product option.
 */
public interface ProductOptionValue extends Serializable {

    Long getId();

    String getAttributeValue();

    void setAttributeValue(String attributeValue);

    ProductOption getProductOption();

    void setProductOption(ProductOption productOption);
}
