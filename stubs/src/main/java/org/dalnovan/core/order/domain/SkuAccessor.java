/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.order.domain;

import org.dalnovan.core.catalog.domain.Sku;

/**
 * An order item that refers to a sku.
 */
public interface SkuAccessor {

    Sku getSku();

    /** the option values of the sku, e.g. "Red, XL" (empty when it has none) */
    String getSkuOptionValue();
}
