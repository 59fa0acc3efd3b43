/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.order.domain;

import org.dalnovan.core.catalog.domain.Sku;

/**
 * An order item for a bundle, sold as its sku.
 */
public interface BundleOrderItem extends OrderItem, SkuAccessor {

    @Override
    Sku getSku();
}
