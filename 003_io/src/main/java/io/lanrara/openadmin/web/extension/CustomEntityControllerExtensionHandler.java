/*
 * Redirects the custom-entity section to DataRow when the section key is "section-custom-entity"
 * and no AdminSection was passed in, by placing DataRow's class name under "newClassName" in the
 * result holder's context map.
 */
package io.lanrara.openadmin.web.extension;

import io.lanrara.cms.entity.domain.DataRow;
import io.lanrara.common.extension.RegisterExtensionHandler;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.server.security.domain.AdminSection;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionHandler;

@RegisterExtensionHandler(manager = "blAdminAbstractControllerExtensionManager", priority = 100)
public class CustomEntityControllerExtensionHandler implements AdminAbstractControllerExtensionHandler {
  @Override
  public ExtensionResultStatusType overrideClassNameForSection(ExtensionResultHolder erh, String sectionKey,
      AdminSection section) {
    if (StringUtils.equals(sectionKey, "section-custom-entity")) {
      if (section == null) {
        erh.getContextMap().put("newClassName", DataRow.class.getName());
        return ExtensionResultStatusType.HANDLED;
      }
    }
    // Any other key, or a section that was found, leaves the class name alone.
    return ExtensionResultStatusType.NOT_HANDLED;
  }
}
