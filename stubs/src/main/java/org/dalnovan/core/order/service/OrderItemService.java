/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.order.service;

import org.dalnovan.core.order.domain.OrderItem;

public interface OrderItemService {

    OrderItem readOrderItemById(Long orderItemId);

    /** the total quantity ordered of this sku */
    Integer getOrderItemQuantitiesFromSku(Long skuId);

    /** the total quantity ordered of the skus of this product (its default sku and its additional skus) */
    Integer getOrderItemQuantitiesFromProduct(Long productId);
}
