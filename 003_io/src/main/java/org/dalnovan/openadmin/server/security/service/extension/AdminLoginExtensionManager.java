/*
 * Registers the login-check manager as a Spring service named blAdminLoginExtensionManager, the
 * name that login handlers give in their RegisterExtensionHandler annotation.
 */
package org.dalnovan.openadmin.server.security.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("blAdminLoginExtensionManager")
public class AdminLoginExtensionManager extends ExtensionManager<AdminLoginExtensionHandler> {

    /**
     * Hands the handler interface type to the base manager.
     */
    public AdminLoginExtensionManager() {
        super(AdminLoginExtensionHandler.class);
    }
}
