/*
 * Registers the password-validation manager as a Spring service named
 * blAdminSecurityServiceExtensionManager, which password handlers name in their
 * RegisterExtensionHandler annotation.
 */
package org.dalnovan.openadmin.server.security.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("blAdminSecurityServiceExtensionManager")
public class AdminSecurityServiceExtensionManager extends ExtensionManager<AdminSecurityServiceExtensionHandler> {

    /**
     * Hands the handler interface type to the base manager.
     */
    public AdminSecurityServiceExtensionManager() {
        super(AdminSecurityServiceExtensionHandler.class);
    }
}
