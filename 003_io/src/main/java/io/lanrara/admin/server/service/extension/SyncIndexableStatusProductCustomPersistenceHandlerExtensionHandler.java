/*
 * Records an indexable-status entry for a product after it is added, updated or removed. It is
 * registered with the product persistence extension manager at priority 300, and returns a
 * continue status whenever it records an entry.
 */
package io.lanrara.admin.server.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.search.service.IndexableStatusService;
import io.lanrara.core.search.service.dto.IndexableStatusDerivedType;
import io.lanrara.core.search.service.dto.IndexableStatusType;

import javax.annotation.Resource;

import org.dalnovan.admin.server.service.extension.ProductCustomPersistenceHandlerExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Product;

@RegisterExtensionHandler(
        manager = "blProductCustomPersistenceHandlerExtensionManager",
        priority = 300
)
public class SyncIndexableStatusProductCustomPersistenceHandlerExtensionHandler implements ProductCustomPersistenceHandlerExtensionHandler {

  @Resource(name = "rcmIndexableStatusService")
  protected IndexableStatusService indexableStatusService;

  @Override
  public ExtensionResultStatusType postProcessAfterAddOrUpdateProduct(Product product, boolean isNew) {
    // A new product records CREATED only if it is indexable and otherwise records nothing; an
    // existing product records UPDATED, or DELETED once it is no longer indexable.
    IndexableStatusType statusType = isNew ? IndexableStatusType.CREATED : IndexableStatusType.UPDATED;
    if (isNew) {
      if (!product.isIndexable()) {
        return ExtensionResultStatusType.NOT_HANDLED;
      }
    } else {
      if (!product.isIndexable()) {
        statusType = IndexableStatusType.DELETED;
      }
    }
    if (statusType != null) {
      // The product id is passed both as the target and as the source of the status, with PRODUCT
      // as the derived type.
      indexableStatusService.createIndexableStatus(product.getId(), statusType, IndexableStatusDerivedType.PRODUCT, product.getId());
    }
    return ExtensionResultStatusType.HANDLED_CONTINUE;
  }

  @Override
  public ExtensionResultStatusType postProcessAfterRemoveProduct(Long productId) {
    // Removal always records DELETED, whatever the product's indexable flag was.
    indexableStatusService.createIndexableStatus(productId, IndexableStatusType.DELETED, IndexableStatusDerivedType.PRODUCT, productId);
    return ExtensionResultStatusType.HANDLED_CONTINUE;
  }
}
