/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * The handlers of the entity screens' hooks. Every handler is called, also after one answered HANDLED.
 */
@Service("blAdminAbstractControllerExtensionManager")
public class AdminAbstractControllerExtensionManager extends ExtensionManager<AdminAbstractControllerExtensionHandler> {

    public AdminAbstractControllerExtensionManager() {
        super(AdminAbstractControllerExtensionHandler.class);
    }

    @Override
    public boolean continueOnHandled() {
        return true;
    }
}
