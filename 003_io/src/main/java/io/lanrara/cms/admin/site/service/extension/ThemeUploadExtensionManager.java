/*
 * Spring bean named themeUploadExtensionManager, which collects ThemeUploadExtensionHandler
 * implementations. The handlers' @RegisterExtensionHandler annotations refer to it by this name.
 */
package io.lanrara.cms.admin.site.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Component;

@Component("themeUploadExtensionManager")
public class ThemeUploadExtensionManager extends ExtensionManager<ThemeUploadExtensionHandler> {

    public ThemeUploadExtensionManager() {
        super(ThemeUploadExtensionHandler.class);
    }
}
