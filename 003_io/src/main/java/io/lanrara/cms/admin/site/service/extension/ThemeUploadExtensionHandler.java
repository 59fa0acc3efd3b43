/*
 * Contract for one step of the theme upload. process receives the shared holder whose result is
 * the ThemeUploadProcessDTO and returns a status. Handlers are enabled unless they override
 * isEnabled.
 */
package io.lanrara.cms.admin.site.service.extension;

import io.lanrara.cms.admin.site.service.ThemeUploadProcessDTO;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface ThemeUploadExtensionHandler extends ExtensionHandler {

    public ExtensionResultStatusType process(ExtensionResultHolder<ThemeUploadProcessDTO> erh) throws ServiceException;

    default boolean isEnabled() {
        return true;
    }
}
