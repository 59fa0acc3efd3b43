/*
 * Reshapes the main list grid of the "shipping" admin section. Header columns named in a fixed
 * name-to-order table get that order, and all other columns are deleted from the grid's header set
 * instead of being hidden. setAdditionalModelAttributes checks the section and grid type, then
 * walks the set with an explicit iterator so it can remove entries during the loop. The handler
 * registers with the controller extension manager at priority 400 when the application context
 * refreshes.
 */
package io.lanrara.admin.web.controller.handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionHandler;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionManager;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;
import org.springframework.ui.Model;

@Component
public class AdminShippingOrderExtensionHandler implements ApplicationListener<ContextRefreshedEvent>, AdminAbstractControllerExtensionHandler {
    @Resource(name="blAdminAbstractControllerExtensionManager")
    protected AdminAbstractControllerExtensionManager extensionManager;

    @Override
    public ExtensionResultStatusType setAdditionalModelAttributes(Model model, String sectionKey) {
        // Any other section, or a model without a "listGrid" entry, passes through unchanged.
        if (StringUtils.equals(sectionKey, "shipping") && model.asMap().containsKey("listGrid")) {
            ListGrid listGrid = (ListGrid) model.asMap().get("listGrid");
            // Only a grid whose type string equals the lower-cased MAIN type is trimmed.
            if (StringUtils.equals(ListGrid.Type.MAIN.toString().toLowerCase(), listGrid.getListGridType())) {
                Set<Field> headerFields = listGrid.getHeaderFields();
                // fields not listed are removed from the header rather than hidden
                Iterator<Field> iter = headerFields.iterator();
                while (iter.hasNext()) {
                    Field headerField = iter.next();
                    // A column named "location" gets order 500. An unlisted column such as "id"
                    // takes the removal branch.
                    if (getCustomHeaderFields().containsKey(headerField.getName())) {
                        headerField.setOrder(getCustomHeaderFields().get(headerField.getName()));
                    } else {
                        // Anything that reads this same header set afterwards no longer sees the
                        // column at all.
                        iter.remove();
                    }
                }
            }
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * The method is protected, so a subclass can supply a different table. A new map is returned
     * on each call.
     */
    protected Map<String, Integer> getCustomHeaderFields() {
        Map<String, Integer> listFields = new HashMap<>();
        listFields.put("order.orderNumber", 100);
        listFields.put("order.submitDate", 200);
        listFields.put("total", 300);
        listFields.put("status", 400);
        listFields.put("location", 500);
        listFields.put("order.name", 3000);
        listFields.put("order.phoneNumber", 4000);
        listFields.put("order.emailAddress", 5000);
        return listFields;
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent contextRefreshedEvent) {
        // The handler is registered again on every context refresh event this bean receives.
        extensionManager.registerHandler(this, 400);
    }
}
