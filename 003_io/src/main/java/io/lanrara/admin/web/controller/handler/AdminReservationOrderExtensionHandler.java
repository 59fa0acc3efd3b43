/*
 * Reshapes the main list grid of the "reservation" admin section. Each header column listed in a
 * fixed name-to-order table gets that order, and every other column is hidden. The same steps are
 * used for pickup, but this table differs: "designatedDate" comes right after the submit date at
 * 300, and the column "location" is used instead of "pickupLocation". The handler registers itself
 * with the controller extension manager at priority 300 once the application context refreshes,
 * and it edits the model's ListGrid in place.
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
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;
import org.springframework.ui.Model;

@Component
public class AdminReservationOrderExtensionHandler implements ApplicationListener<ContextRefreshedEvent>, AdminAbstractControllerExtensionHandler {
    @Resource(name="blAdminAbstractControllerExtensionManager")
    protected AdminAbstractControllerExtensionManager extensionManager;

    @Override
    public ExtensionResultStatusType setAdditionalModelAttributes(Model model, String sectionKey) {
        // Other sections, or models with no "listGrid" entry, are returned untouched with
        // HANDLED_CONTINUE.
        if (StringUtils.equals(sectionKey, "reservation") && model.asMap().containsKey("listGrid")) {
            ListGrid listGrid = (ListGrid) model.asMap().get("listGrid");
            // Grids whose type string differs from the lower-cased MAIN type keep their default
            // columns.
            if (StringUtils.equals(ListGrid.Type.MAIN.toString().toLowerCase(), listGrid.getListGridType())) {
                Set<Field> headerFields = listGrid.getHeaderFields();
                for (Field headerField : headerFields) {
                    // A column named "status" gets order 500, and an unlisted column such as "id"
                    // is hidden but kept in the set.
                    if (getCustomHeaderFields().containsKey(headerField.getName())) {
                        headerField.setOrder(getCustomHeaderFields().get(headerField.getName()));
                    } else {
                        headerField.setIsVisible(false);
                    }
                }
            }
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * Because this method is protected, a subclass can override it to change the column table,
     * since the loop reads the table only through this method. A new map is returned on each call.
     */
    protected Map<String, Integer> getCustomHeaderFields() {
        Map<String, Integer> listFields = new HashMap<>();
        listFields.put("order.orderNumber", 100);
        listFields.put("order.submitDate", 200);
        listFields.put("designatedDate", 300);
        listFields.put("total", 400);
        listFields.put("status", 500);
        listFields.put("location", 600);
        listFields.put("order.name", 3000);
        listFields.put("order.phoneNumber", 4000);
        listFields.put("order.emailAddress", 5000);
        return listFields;
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent contextRefreshedEvent) {
        // The handler is registered again on every context refresh event this bean receives.
        extensionManager.registerHandler(this, 300);
    }
}
