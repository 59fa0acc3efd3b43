/*
 * Spring bean named rcmAdminLoginExtensionManager, which login check handlers name when they
 * register. The superclass receives the handler interface type.
 */
package io.lanrara.openadmin.server.security.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmAdminLoginExtensionManager")
public class AdminLoginExtensionManager extends ExtensionManager<AdminLoginExtensionHandler> {
    public AdminLoginExtensionManager() {
        super(AdminLoginExtensionHandler.class);
    }
}
