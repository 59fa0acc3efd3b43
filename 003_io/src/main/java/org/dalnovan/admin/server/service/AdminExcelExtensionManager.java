/*
 * Extension manager for AdminExcelExtensionHandler implementations, handing that interface type to
 * the parent manager.
 */
package org.dalnovan.admin.server.service;

import org.dalnovan.common.extension.ExtensionManager;

public class AdminExcelExtensionManager extends ExtensionManager<AdminExcelExtensionHandler> {

    public AdminExcelExtensionManager(){
        super(AdminExcelExtensionHandler.class);
    }
}
