/*
 * Adds placeholders before an update for fields a submitted form can leave out entirely, so their
 * absence counts as a value. Multiple-enumeration fields that are visible for this entity and
 * missing from the form get a null-valued entry in the ordinary field map; checkable
 * adorned-target collections missing from it get a null-valued entry in the checkable list map.
 * The post-update hook changes nothing.
 */
package io.lanrara.openadmin.web.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.framework.admin.server.service.OpenAdminHelper;

import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.dto.AdornedTargetCollectionMetadata;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionHandler;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;

/**
 * 체크박스를 off 하면 폼에 아예 올라오지 않는다. 이는 수정이 아니라 삭제를 의미하는 경우에도...
 * 이를 우회해서 무조건 체크박스가 보내지도록 한다.
 */
@RegisterExtensionHandler(manager = "blAdminAbstractControllerExtensionManager", priority = 100)
public class NullableFieldAdminControllerExtensionHandler implements AdminAbstractControllerExtensionHandler {
  @Override
  public ExtensionResultStatusType postUpdateEntityProcess(
      ClassMetadata cmd,
      Entity entity,
      EntityForm entityForm,
      String[] sectionCustomCriteria,
      List<SectionCrumb> sectionCrumbs) {

    return ExtensionResultStatusType.HANDLED_CONTINUE;
  }

  @Override
  public ExtensionResultStatusType preUpdateEntityProcess(ClassMetadata cmd, EntityForm entityForm,
      String[] sectionCustomCriteria, List<SectionCrumb> sectionCrumbs) {

    // Every property of the class metadata is checked, and fields already in the form are never
    // overwritten.
    for (Property p : cmd.getProperties()) {
      if (p.getMetadata() instanceof BasicFieldMetadata) {
        BasicFieldMetadata fmd = (BasicFieldMetadata) p.getMetadata();
        // Visibility is judged against the form id by OpenAdminHelper.getProperVisible, so fields
        // hidden for this entity are not blanked.
        if (fmd.getFieldType().equals(SupportedFieldType.BROADLEAF_ENUMERATION_MULTIPLE)
            && OpenAdminHelper.getProperVisible(fmd, entityForm.getId())
            && !entityForm.getFields().containsKey(fmd.getFieldName())) {
          entityForm.getFields().put(fmd.getFieldName(), new Field().withName(fmd.getFieldName()).withValue(null));
        }
      } else if (p.getMetadata() instanceof AdornedTargetCollectionMetadata) {
        AdornedTargetCollectionMetadata amd = (AdornedTargetCollectionMetadata) p.getMetadata();
        if ((amd.getCheckable() && BooleanUtils.toBoolean(amd.isMutable()) && !BooleanUtils.toBoolean(amd.getExcluded()))
            && !entityForm.getFields().containsKey(amd.getFieldName())) {
          // A null value here makes CheckableFieldAdminControllerExtensionHandler delete every
          // link row of this entity after the update, so an all-unchecked list clears the
          // collection.
          entityForm.getCheckableListFields().put(amd.getFieldName(), new Field().withName(amd.getFieldName()).withValue(null));
        }
      }
    }
    return ExtensionResultStatusType.HANDLED_CONTINUE;
  }
}
