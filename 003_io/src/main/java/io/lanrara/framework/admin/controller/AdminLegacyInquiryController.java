/*
 * Adjusts customer inquiry admin forms according to their reply state. Every model it prepares
 * also gets the static asset URL prefix. An empty legacy reply timestamp is hidden. A form whose
 * legacy reply is not blank loses all its actions.
 */
package io.lanrara.framework.admin.controller;

import io.lanrara.framework.admin.server.service.OpenAdminHelper;

import java.util.ArrayList;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.file.service.StaticAssetPathService;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.springframework.ui.Model;

public class AdminLegacyInquiryController extends AdminBasicEntityController {

    public static final String SECTION_KEY = "customer-inquiry";

    @Resource(name = "blStaticAssetPathService")
    protected StaticAssetPathService staticAssetPathService;

    @Override
    protected void setModelAttributes(Model model, String sectionKey) {
        super.setModelAttributes(model, sectionKey);
        // The cmsUrlPrefix attribute gives templates the prefix for building static asset URLs.
        model.addAttribute("cmsUrlPrefix", staticAssetPathService.getStaticAssetUrlPrefix());
    }

    @Override
    protected void modifyEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
        // Checks that the field exists before reading its value, because the field may be absent
        // from the form.
        if (entityForm.getFields().get("legacyRepliedAt") != null && entityForm.getFields().get("legacyRepliedAt").getValue() == null) {
            OpenAdminHelper.setVisible(entityForm, false, "legacyRepliedAt");
        }

        // A blank or whitespace-only reply leaves the actions untouched; a non-blank reply
        // replaces them with a new empty list.
        if (entityForm.getFields().get("legacyReply") != null && StringUtils.isNotBlank(entityForm.getFields().get("legacyReply").getValue())) {
            //remove all actions - it's already replied
            entityForm.setActions(new ArrayList<>());
        }

    }

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        } else {
            return SECTION_KEY;
        }
    }
}
