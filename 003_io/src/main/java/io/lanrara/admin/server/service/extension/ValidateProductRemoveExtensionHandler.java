/*
 * Blocks removal of a product that has been ordered, or whose additional SKUs have orders or
 * inventory. manageRemove throws a ValidationException with a message key at the first check that
 * fails, and otherwise returns NOT_HANDLED. It is registered at priority 100 with the same manager
 * as the indexing and popular-word handlers.
 */
package io.lanrara.admin.server.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.admin.server.service.extension.ProductCustomPersistenceHandlerExtensionHandler;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.service.ValidationException;

@RegisterExtensionHandler(
  manager = "blProductCustomPersistenceHandlerExtensionManager",
  priority = 100
)
public class ValidateProductRemoveExtensionHandler implements ProductCustomPersistenceHandlerExtensionHandler {

  @Resource(name = "blOrderItemService")
  protected OrderItemService orderItemService;

  @Resource(name = "blInventoryService")
  protected InventoryService inventoryService;

  @Override
  public ExtensionResultStatusType manageRemove(PersistencePackage persistencePackage, Product product) throws ServiceException {
    // The product-level order check runs first, so any ordered quantity fails the removal before
    // any SKU is examined.
    Integer orderQuantities = orderItemService.getOrderItemQuantitiesFromProduct(product.getId());
    if (orderQuantities > 0x00) {
      throw new ValidationException(persistencePackage.getEntity(), "admin.message.error.product.has.ordered");
    }
    Integer orderSkuQuantities;
    Integer inventoryCount;
    // A null SKU list counts as empty, so a product without additional SKUs is judged by the
    // product-level order check alone.
    for (Sku sku : CollectionUtils.emptyIfNull(product.getAdditionalSkus())) {
      orderSkuQuantities = orderItemService.getOrderItemQuantitiesFromSku(sku.getId());
      if (orderSkuQuantities > 0x00) {
        throw new ValidationException(persistencePackage.getEntity(), "admin.message.error.sku.has.ordered");
      }
      inventoryCount = inventoryService.getInventoryCountFromSku(sku.getId());
      // Any positive inventory count on a SKU blocks removal, even when that SKU has no orders.
      if (inventoryCount > 0x00) {
        throw new ValidationException(persistencePackage.getEntity(), "admin.message.error.sku.has.inventory");
      }
    }
    return ExtensionResultStatusType.NOT_HANDLED;
  }

}
