/*
 * Extension handler contract for asynchronous Excel download and upload; a handler counts as
 * enabled unless it overrides isEnabled.
 */
package org.dalnovan.admin.server.service;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface AdminExcelExtensionHandler extends ExtensionHandler {
    default boolean isEnabled() {
        return true;
    }

    ExtensionResultStatusType asyncDownloadExcel();

    ExtensionResultStatusType asyncUploadExcel();

}
