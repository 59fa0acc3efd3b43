/*
 * Trims the "claims" list grid inside the entity form of the "order" admin section so that only
 * the claim number and claim type columns stay visible, with orders 100 and 200.
 * setAdditionalModelAttributes takes the form from the model, looks up the grid by name and passes
 * it, along with the fixed column table, to changeHeaderField. That method edits the grid's header
 * fields in place. The handler registers itself with the controller extension manager at priority
 * 100 when the application context refreshes.
 */
package io.lanrara.admin.web.controller.handler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionHandler;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionManager;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;
import org.springframework.ui.Model;

@Component
public class AdminPlacedOrderExtensionHandler implements ApplicationListener<ContextRefreshedEvent>, AdminAbstractControllerExtensionHandler {
    @Resource(name="blAdminAbstractControllerExtensionManager")
    protected AdminAbstractControllerExtensionManager extensionManager;

    @Override
    public ExtensionResultStatusType setAdditionalModelAttributes(Model model, String sectionKey) {
        if (StringUtils.equals(sectionKey, "order") && model.asMap().containsKey("entityForm")) {
            EntityForm entityForm = (EntityForm) model.asMap().get("entityForm");
            // No grid-type check is made here. The claims grid found on the form is reshaped
            // whatever its type.
            changeHeaderField(entityForm.findListGrid("claims"), getClaimsHeaderFields());
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * A null grid is skipped, so the form is left unchanged when the lookup finds nothing.
     */
    private void changeHeaderField(ListGrid listGrid, Map<String, Integer> customHeaderFields) {
        if (listGrid != null) {
            Set<Field> headerFields = listGrid.getHeaderFields();
            for (Field headerField : headerFields) {
                // A column named "claimType" gets order 200. Any other column is hidden, not
                // removed, so it remains in the header set.
                if (customHeaderFields.containsKey(headerField.getName())) {
                    headerField.setOrder(customHeaderFields.get(headerField.getName()));
                } else {
                    headerField.setIsVisible(false);
                }
            }
        }
    }

    /**
     * Builds a fresh table on each call, holding only the two claim columns.
     */
    private Map<String, Integer> getClaimsHeaderFields() {
        Map<String, Integer> listFields = new HashMap<>();
        listFields.put("claimNumber", 100);
        listFields.put("claimType", 200);
        return listFields;
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent contextRefreshedEvent) {
        // Priority 100 is the value passed with this handler's registration.
        extensionManager.registerHandler(this, 100);
    }
}
