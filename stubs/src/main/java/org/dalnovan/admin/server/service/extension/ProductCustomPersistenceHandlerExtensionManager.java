/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.admin.server.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("blProductCustomPersistenceHandlerExtensionManager")
public class ProductCustomPersistenceHandlerExtensionManager extends ExtensionManager<ProductCustomPersistenceHandlerExtensionHandler> {

    public ProductCustomPersistenceHandlerExtensionManager() {
        super(ProductCustomPersistenceHandlerExtensionHandler.class);
    }
}
