/*
 * Reveals the creation and update timestamp fields in the customer section's map-edit modal, when
 * the collection being edited is one of two named customer agreement collections. canHandle runs
 * its checks in order: section key, non-empty model, view type, presence of a collection property,
 * and then that property's name. setAdditionalModelAttributes touches the entity form only when
 * every check passes. It returns HANDLED_CONTINUE after making the two fields visible, and
 * NOT_HANDLED otherwise. The handler registers with the extension manager at priority
 * Integer.MAX_VALUE when the context refreshes.
 */
package io.lanrara.admin.web.controller.handler;

import io.lanrara.common.util.ArrayUtil;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionHandler;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionManager;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;
import org.springframework.ui.Model;

@Component
public class CustomerAgreementMapEditExtensionHandler implements ApplicationListener<ContextRefreshedEvent>, AdminAbstractControllerExtensionHandler {
    @Resource(name = "blAdminAbstractControllerExtensionManager")
    protected AdminAbstractControllerExtensionManager extensionManager ;

    /**
     * Holds the collection property names that canHandle matches with equalsAny.
     */
    private static final String[] targetCollectionProperties = ArrayUtil.make("customerAgreements", "customerReceiveAgreements");
    @Override
    public ExtensionResultStatusType setAdditionalModelAttributes(Model model, String sectionKey) {
        if (canHandle(model, sectionKey)) {
            EntityForm entityForm = (EntityForm)model.asMap().get("entityForm");
            // Both fields are looked up by their full dotted names on the form taken from the
            // model's "entityForm" entry.
            entityForm.findField("created.createdAt").setIsVisible(true);
            entityForm.findField("updated.updatedAt").setIsVisible(true);
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        // Every case rejected by canHandle ends here, without touching the model.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Returns true only if every check passes. The first failing check returns false, and later
     * checks are not evaluated.
     */
    protected boolean canHandle(Model model, String sectionKey) {
        if (!StringUtils.equals(sectionKey, "customer")) {
            return false;
        }
        Map<String, Object> modelMap = model.asMap();
        if (MapUtils.isEmpty(modelMap)) {
            return false;
        }
        // The view type is cast to String, and only an exact "modal/mapEditEntity" match goes on
        // to the property checks. A missing or different view type falls to the else branch.
        if (modelMap.containsKey("viewType") && StringUtils.equals((String) modelMap.get("viewType"), "modal/mapEditEntity")) {
            // there must be a collection property being edited
            if (!modelMap.containsKey("collectionProperty")) {
                return false;
            }
            // and it must be one of the target properties
            Property property = (Property)modelMap.get("collectionProperty");
            // The match is exact and case-sensitive, so "customerAgreements" passes and
            // "CustomerAgreements" does not.
            if (!StringUtils.equalsAny(property.getName(), targetCollectionProperties)) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }


    @Override
    public void onApplicationEvent(ContextRefreshedEvent contextRefreshedEvent) {
        // Registered again on every context refresh event this bean receives.
        extensionManager.registerHandler(this, Integer.MAX_VALUE);
    }
}
