/*
 * Extension manager bean for AdminEntityServiceHelperExtensionHandler; handlers registered under
 * its bean name are reached through its proxy.
 */
package io.lanrara.openadmin.server.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmAdminEntityServiceHelperExtensionManager")
public class AdminEntityServiceHelperExtensionManager extends ExtensionManager<AdminEntityServiceHelperExtensionHandler> {
    public AdminEntityServiceHelperExtensionManager() {
        super(AdminEntityServiceHelperExtensionHandler.class);
    }
}
