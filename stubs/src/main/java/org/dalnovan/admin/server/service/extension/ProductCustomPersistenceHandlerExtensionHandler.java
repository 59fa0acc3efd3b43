/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.admin.server.service.extension;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.openadmin.dto.PersistencePackage;

/**
 * Hooks of the host's product custom persistence handler (products added, updated or removed in the admin).
 */
public interface ProductCustomPersistenceHandlerExtensionHandler extends ExtensionHandler {

    /**
     * Before a product is removed: a handler may refuse (throw) or remove it itself (HANDLED, HANDLED_STOP: the
     * generic removal is then skipped).
     */
    default ExtensionResultStatusType manageRemove(PersistencePackage persistencePackage, Product product) throws ServiceException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * After a product was added (isNew) or updated, in the same transaction.
     */
    default ExtensionResultStatusType postProcessAfterAddOrUpdateProduct(Product product, boolean isNew) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * After a product was removed, in the same transaction.
     */
    default ExtensionResultStatusType postProcessAfterRemoveProduct(Long productId) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
