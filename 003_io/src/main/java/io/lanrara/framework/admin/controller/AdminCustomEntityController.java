/*
 * Customizes the admin form for custom entities under /custom-entity. When the form for a saved
 * entity is built, it loads the entity by the form id. It then fills the "fields" attribute of the
 * listFields form field. That list holds the entity's comma-separated list fields, plus a
 * "custom|"-prefixed name for each field-config key not already in the list. Add forms get nothing
 * beyond the base class behaviour.
 */
package io.lanrara.framework.admin.controller;

import io.lanrara.cms.entity.domain.CustomEntity;
import io.lanrara.cms.entity.domain.FieldConfig;
import io.lanrara.cms.entity.service.CustomEntityService;
import io.lanrara.common.util.CollectionUtil;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/custom-entity")
public class AdminCustomEntityController extends AdminBasicEntityController {

    public static final String SECTION_KEY = "custom-entity";

    @Resource(name = "rcmCustomEntityService")
    protected CustomEntityService customEntityService;

    @Override
    protected void modifyEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
        super.modifyEntityForm(entityForm, pathVars);

        Field field = entityForm.findField("listFields");
        Map<String, Object> attributes = field.getAttributes();

        String id = entityForm.getId();
        // The form id is parsed with Long.valueOf, which throws NumberFormatException on a null or
        // non-numeric id.
        CustomEntity customEntity = customEntityService.findCustomEntityById(Long.valueOf(id));

        // StringUtils.split drops empty tokens, so "name,,title" gives [name, title].
        List<String> listFields = CollectionUtil.list(StringUtils.split(customEntity.getListFields(), ","));
        if (MapUtils.isNotEmpty(customEntity.getFieldConfigMap())) {
            for (Map.Entry<String, FieldConfig> entry : customEntity.getFieldConfigMap().entrySet()) {
                // Example: the field-config key "color" becomes "custom|color" and is appended
                // only if absent, so existing order is kept and no duplicate is added.
                String fieldName = "custom|" + entry.getKey();
                if (!listFields.contains(fieldName))
                    listFields.add(fieldName);
            }
        }
        // The attributes map is written back with setAttributes after the put.
        attributes.put("fields", listFields);
        field.setAttributes(attributes);
    }

    @Override
    protected void modifyAddEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
        super.modifyAddEntityForm(entityForm, pathVars);
    }

    @Override
    protected String[] getSectionCustomCriteria() {
        // Restricts this section's listing to the CustomEntity admin criteria.
        return new String[] { CustomEntity.ADMIN_CRITERIA };
    }

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // Falls back to the fixed section key only when the base class resolves none from the path
        // variables.
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        } else {
            return SECTION_KEY;
        }
    }
}
