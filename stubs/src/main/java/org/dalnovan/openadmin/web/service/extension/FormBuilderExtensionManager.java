/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * The form builder's handlers. Every handler is called, also after one answered HANDLED.
 */
@Service("blFormBuilderExtensionManager")
public class FormBuilderExtensionManager extends ExtensionManager<FormBuilderExtensionHandler> {

    public FormBuilderExtensionManager() {
        super(FormBuilderExtensionHandler.class);
    }

    @Override
    public boolean continueOnHandled() {
        return true;
    }
}
