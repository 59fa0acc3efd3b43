/*
 * Collects every registered DynamicRuleFieldCacheExtensionHandler behind one proxy. It overrides
 * continueOnHandled to return true, which is the setting the base manager consults when a handler
 * reports HANDLED.
 */
package io.lanrara.openadmin.web.rulebuilder.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmDynamicRuleFieldCacheExtensionManager")
public class DynamicRuleFieldCacheExtensionManager extends ExtensionManager<DynamicRuleFieldCacheExtensionHandler> {

    public DynamicRuleFieldCacheExtensionManager() {
        // The handler interface is passed to the base manager, which uses it as the type of the
        // handlers it manages.
        super(DynamicRuleFieldCacheExtensionHandler.class);
    }

    @Override
    public boolean continueOnHandled() {
        return true;
    }
}
