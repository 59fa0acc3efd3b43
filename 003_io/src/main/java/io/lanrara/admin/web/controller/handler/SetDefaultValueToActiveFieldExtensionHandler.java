/*
 * Gives an entity form's boolean 'active' field a default of 'true' when it arrives with no value,
 * before the view is rendered. It joins the admin controller extension manager on context refresh
 * and always lets later handlers continue.
 */
package io.lanrara.admin.web.controller.handler;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionHandler;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionManager;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;
import org.springframework.ui.Model;

@Component
public class SetDefaultValueToActiveFieldExtensionHandler implements ApplicationListener<ContextRefreshedEvent>, AdminAbstractControllerExtensionHandler {

    @Resource(name = "blAdminAbstractControllerExtensionManager")
    protected AdminAbstractControllerExtensionManager extensionManager;

    @Override
    public ExtensionResultStatusType setAdditionalModelAttributes(Model model, String sectionKey) {
        if (model.asMap().containsKey("entityForm")) {
            EntityForm ef = (EntityForm)model.asMap().get("entityForm");
            if (ef.getFields().containsKey("active")) {
                Field field = ef.getFields().get("active");
                // Only an empty value or the literal text 'null' on a BOOLEAN field is replaced; a
                // stored 'false' is kept.
                if ((StringUtils.isEmpty(field.getValue()) || field.getValue().equals("null")) && field.getFieldType().equals(SupportedFieldType.BOOLEAN.name())) {
                    field.setValue("true");
                }
                // The field is removed, re-added and the fields reset whenever 'active' exists,
                // even when its value was left unchanged.
                ef.removeField("active");
                ef.addField(field);
                ef.resetFields();
            }
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent contextRefreshedEvent) {
        // The priority value is Ordered.LOWEST_PRECEDENCE minus 100, which is 100 below the
        // Integer.MAX_VALUE used by the DataTables handler.
        extensionManager.registerHandler(this, Ordered.LOWEST_PRECEDENCE - 100);
    }
}
