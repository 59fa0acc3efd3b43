/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.rulebuilder.service;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * The handlers that add rule builder fields. Every handler is called, also after one answered HANDLED.
 */
@Service("blRuleBuilderFieldServiceExtensionManager")
public class RuleBuilderFieldServiceExtensionManager extends ExtensionManager<RuleBuilderFieldServiceExtensionHandler> {

    public RuleBuilderFieldServiceExtensionManager() {
        super(RuleBuilderFieldServiceExtensionHandler.class);
    }

    @Override
    public boolean continueOnHandled() {
        return true;
    }
}
