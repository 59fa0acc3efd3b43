/*
 * Spring bean named rcmAdminSecurityServiceExtensionManager, which password-change validators name
 * when they register. The superclass receives the handler interface type.
 */
package io.lanrara.openadmin.server.security.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmAdminSecurityServiceExtensionManager")
public class AdminSecurityServiceExtensionManager extends ExtensionManager<AdminSecurityServiceExtensionHandler> {
    public AdminSecurityServiceExtensionManager() {
        super(AdminSecurityServiceExtensionHandler.class);
    }
}
