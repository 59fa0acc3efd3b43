/*
 * Makes admin entity forms and list grids read-only when the current permission for the underlying
 * entity class is missing or of type READ. For every section, setAdditionalModelAttributes checks
 * the model's "entityForm" and "listGrid" entries independently and resolves a class name for
 * each. It then asks isReadOnlyState, which looks the class up through
 * AdminPermissionContextService. A read-only list grid also has its main actions replaced by an
 * empty list. The handler registers with the extension manager at priority Integer.MAX_VALUE on
 * context refresh.
 */
package io.lanrara.admin.web.controller.handler;

import io.lanrara.openadmin.server.security.service.AdminPermissionContextService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.server.security.domain.AdminPermission;
import org.dalnovan.openadmin.server.security.service.type.PermissionType;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionHandler;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionManager;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;
import org.springframework.ui.Model;

@Component
public class CheckAdminPermissionExtensionHandler implements ApplicationListener<ContextRefreshedEvent>, AdminAbstractControllerExtensionHandler {
    @Resource(name="blAdminAbstractControllerExtensionManager")
    protected AdminAbstractControllerExtensionManager extensionManager;
    @Resource(name="rcmAdminPermissionContextService")
    protected AdminPermissionContextService adminPermissionContextService;

    @Override
    public ExtensionResultStatusType setAdditionalModelAttributes(Model model, String sectionKey) {
        // There is no section-key filter, so this check applies to every admin section.
        if (model.asMap().containsKey("entityForm")) {
            EntityForm entityForm = (EntityForm)model.asMap().get("entityForm");
            // The ceiling class name is preferred, and the entity type is used only when the
            // ceiling name is null.
            String className = entityForm.getCeilingEntityClassname() == null ? entityForm.getEntityType() : entityForm.getCeilingEntityClassname();
            boolean readOnly = isReadOnlyState(className);
            if (readOnly) {
                entityForm.setReadOnly();
                // Puts the same, now read-only, form back under its existing key.
                model.addAttribute("entityForm", entityForm);
            }
        }
        // This is checked separately from the form, so a model holding both a form and a grid can
        // have both made read-only.
        if (model.asMap().containsKey("listGrid")) {
            ListGrid listGrid = (ListGrid)model.asMap().get("listGrid");
            String className = listGrid.getClassName();
            boolean readOnly = isReadOnlyState(className);
            if (readOnly) {
                listGrid.setReadOnly(true);
                // The actions are cleared only when the key already exists, so a model without
                // "mainActions" does not gain one.
                if (model.asMap().containsKey("mainActions")) {
                    List<EntityFormAction> mainActions = new ArrayList<>();
                    model.addAttribute("mainActions", mainActions);
                }
                model.addAttribute("listGrid", listGrid);
            }
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * Outcomes are as follows. A blank name returns false without any lookup. No permission found
     * returns true. A permission of type READ returns true. Any other type returns false. For
     * example, a class with no permission entry becomes read-only, while one whose permission type
     * is not READ stays editable.
     */
    private boolean isReadOnlyState(String className) {
        if (StringUtils.isBlank(className)) {
            return false;
        }
        AdminPermission permission = adminPermissionContextService.getAdminPermission(className);
        boolean readOnly = false;
        if (permission != null) {
            if (permission.getType().equals(PermissionType.READ)) {
                readOnly = true;
            }
        } else {
            readOnly = true;
        }
        return readOnly;
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent contextRefreshedEvent) {
        // Registered again on every context refresh event this bean receives.
        extensionManager.registerHandler(this, Integer.MAX_VALUE);
    }
}
