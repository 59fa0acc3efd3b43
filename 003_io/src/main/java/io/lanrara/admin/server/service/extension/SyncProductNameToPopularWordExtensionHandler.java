/*
 * Registers a product's name as a popular word each time the product is added or updated, whether
 * it is new or not. A PopularWordException is logged only at debug level and does not fail the
 * save, and the handler returns a continue status in both cases. It runs at priority 200 in the
 * product persistence extension manager.
 */
package io.lanrara.admin.server.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.search.service.PopularWordService;
import io.lanrara.core.search.service.exception.PopularWordException;
import io.lanrara.core.search.service.type.PopularWordRegisterType;

import javax.annotation.Resource;

import org.dalnovan.admin.server.service.extension.ProductCustomPersistenceHandlerExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Product;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterExtensionHandler(
        manager = "blProductCustomPersistenceHandlerExtensionManager",
        priority = 200
)
public class SyncProductNameToPopularWordExtensionHandler implements ProductCustomPersistenceHandlerExtensionHandler {

  private static final Logger log = LoggerFactory.getLogger(SyncProductNameToPopularWordExtensionHandler.class);

  @Resource(name = "rcmPopularWordService")
  protected PopularWordService popularWordService;

  @Override
  public ExtensionResultStatusType postProcessAfterAddOrUpdateProduct(Product product, boolean isNew) {
    try {
      // Passes PRODUCT as the register type together with the fixed arguments 0, true and 100 for
      // PopularWordService.
      popularWordService.createPopularWord(PopularWordRegisterType.PRODUCT, product.getName(), 0, true, 100);
    } catch (PopularWordException e) {
      // 로그만 남기고 넘어간다.
      log.debug(e.getMessage() + "\nProduct's id is " + product.getId() + "\nProduct's name is " + product.getName());
    }
    return ExtensionResultStatusType.HANDLED_CONTINUE;
  }

}
