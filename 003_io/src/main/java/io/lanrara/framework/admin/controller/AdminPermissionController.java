/*
 * Makes the admin edit form for a permission read-only when that permission is linked to an admin
 * section. Permissions without a section stay editable.
 */
package io.lanrara.framework.admin.controller;

import java.util.Map;

import org.dalnovan.openadmin.server.security.domain.AdminPermission;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/admin-permission")
public class AdminPermissionController extends AdminBasicEntityController {

    public static final String SECTION_KEY = "admin-permission";

    @Autowired
    protected AdminSecurityService adminSecurityService;

    @Override
    protected void modifyEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
        setReadOnlyWhenSectionDefaultPermission(entityForm);
    }

    private void setReadOnlyWhenSectionDefaultPermission(EntityForm entityForm) {
        String id = entityForm.getId();
        // The form id is parsed with Long.valueOf, so a null or non-numeric id throws
        // NumberFormatException before the form is changed.
        AdminPermission permission = adminSecurityService.readAdminPermissionById(Long.valueOf(id));
        // Only a linked admin section triggers read-only; otherwise the form stays as the base
        // class built it.
        if (permission.getAdminSection() != null) {
            entityForm.setReadOnly();
        }
    }

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // The fixed key is used only when the base class resolves no section key from the path
        // variables.
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        } else {
            return SECTION_KEY;
        }
    }
}
