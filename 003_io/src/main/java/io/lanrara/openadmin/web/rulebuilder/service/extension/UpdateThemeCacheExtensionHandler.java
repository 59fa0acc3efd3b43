/*
 * Handles a rule-field cache eviction by renewing the update date of the current request's theme.
 * It ignores the entity class and id it receives. It acts only inside an admin request that has a
 * theme set.
 */
package io.lanrara.openadmin.web.rulebuilder.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.site.service.ThemeService;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.web.BroadleafRequestContext;

@RegisterExtensionHandler(manager = "rcmDynamicRuleFieldCacheExtensionManager", priority = 100)
public class UpdateThemeCacheExtensionHandler implements DynamicRuleFieldCacheExtensionHandler {

    @Resource(name = "rcmThemeService")
    protected ThemeService themeService;

    @Override
    public ExtensionResultStatusType evictRuleFieldCaches(String ceilingEntityClassName, String id) {
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        // Without a request context, outside the admin, or with no theme, nothing is renewed, and
        // NOT_HANDLED tells the manager this handler did nothing.
        if (brc != null && brc.isAdmin() && brc.getTheme() != null) {
            themeService.renewUpdateDate(brc.getTheme().getId());
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
