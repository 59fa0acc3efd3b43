/*
 * Adds template archive upload and download buttons to the entity form of Theme entities. Both
 * actions are built once as shared constants; the download URL needs the entity id, so each form
 * receives its own clone of that action with the id appended.
 */
package io.lanrara.openadmin.web.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.site.domain.Theme;
import io.lanrara.openadmin.web.form.entity.LinkType;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionHandler;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;

@RegisterExtensionHandler(manager = "blAdminAbstractControllerExtensionManager", priority = 100)
public class ThemeControllerExtensionHandler implements AdminAbstractControllerExtensionHandler {

  private static final EntityFormAction UPLOAD_ACTION = new EntityFormAction("UPLOAD_TEMPLATE")
      .withButtonClass("upload-template-archive")
      .withUrlPostfix("/upload-template-archive")
      .withIconClass("icon-camera")
      .withDisplayText("Upload Template");

  private static final EntityFormAction DOWNLOAD_ACTION = new EntityFormAction("DOWNLOAD_TEMPLATE")
      .withButtonClass("download-template-archive")
      .withUrlPostfix("/download-template-archive?id=")
      .withIconClass("icon-camera")
      .withLinkType(LinkType.PAGE)
      .withCustomLink(true)
      .withDisplayText("Download Template");


  /**
   * No main actions are added for any section.
   */
  @Override
  public ExtensionResultStatusType addAdditionalMainActions(String sectionClassName, List<EntityFormAction> actions) {
    return ExtensionResultStatusType.NOT_HANDLED;
  }

  @Override
  public ExtensionResultStatusType modifyEntityForm(ClassMetadata cmd, EntityForm entityForm) {
    // Matched on the metadata's ceiling type, so only forms whose ceiling is exactly the Theme
    // class get the buttons.
    if (StringUtils.equals(cmd.getCeilingType(), Theme.class.getName())) {
      entityForm.addAction(UPLOAD_ACTION);
      // Cloning keeps the id on the per-form copy, so the shared constant keeps its bare postfix
      // for the next form; for id 7 the postfix becomes "/download-template-archive?id=7".
      EntityFormAction action = DOWNLOAD_ACTION.clone();
      action.withUrlPostfix(action.getUrlPostfix() + entityForm.getId());
      entityForm.addAction(action.withLinkType(LinkType.PAGE));
      return ExtensionResultStatusType.HANDLED;
    }
    return ExtensionResultStatusType.NOT_HANDLED;
  }
}
