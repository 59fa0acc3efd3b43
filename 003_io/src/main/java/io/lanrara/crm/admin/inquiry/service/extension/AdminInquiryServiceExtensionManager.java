/*
 * Registers, under an explicit bean name, the ExtensionManager for
 * AdminInquiryServiceExtensionHandler implementations, passing the handler interface to the base
 * class and overriding continueOnHandled to return true.
 */
package io.lanrara.crm.admin.inquiry.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmAdminInquiryServiceExtensionManager")
public class AdminInquiryServiceExtensionManager extends ExtensionManager<AdminInquiryServiceExtensionHandler> {

    public AdminInquiryServiceExtensionManager() {
        super(AdminInquiryServiceExtensionHandler.class);
    }

    @Override
    public boolean continueOnHandled() {
        return true;
    }
}
