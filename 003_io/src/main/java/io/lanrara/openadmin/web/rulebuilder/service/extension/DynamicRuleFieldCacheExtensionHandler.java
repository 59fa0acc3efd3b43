/*
 * Handler contract for rule-field cache eviction; implementations report through the returned
 * status whether they acted.
 */
package io.lanrara.openadmin.web.rulebuilder.service.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface DynamicRuleFieldCacheExtensionHandler extends ExtensionHandler {

    /**
     * Enabled by default; an implementation overrides this to opt out.
     */
    default boolean isEnabled() {
        return true;
    }

    ExtensionResultStatusType evictRuleFieldCaches(String ceilingEntityClassName, String id);
}
