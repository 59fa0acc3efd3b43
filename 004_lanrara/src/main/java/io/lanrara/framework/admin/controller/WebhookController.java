/*
 * Customises the webhook admin section's edit form so that it shows only the rule fields listed by
 * the chosen endpoint type. All other rule fields are hidden. viewEntityForm just delegates to the
 * base controller, and the section key falls back to a fixed value.
 */
package io.lanrara.framework.admin.controller;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;
import io.lanrara.framework.admin.server.service.OpenAdminHelper;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.presentation.RuleIdentifierType;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/webhook")
public class WebhookController extends AdminBasicEntityController {

    protected static final String SECTION_KEY = "webhook";

    @Override
    public String viewEntityForm(HttpServletRequest request, HttpServletResponse response,
                                 Model model, @PathVariable  Map<String, String> pathVars, @PathVariable(value = "id") String id) throws Exception {

        // Delegates unchanged; form adjustments happen in modifyEntityForm.
        String returnPath = super.viewEntityForm(request, response, model, pathVars, id);

        return returnPath;
    }

    @Override
    protected void modifyEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
        // Acts only when the form has a non-blank webhookEndpointType value; other forms keep
        // their rule fields as the base controller built them.
        Field endpointType = entityForm.getFields().get("webhookEndpointType");
        if (endpointType != null && StringUtils.isNotBlank(endpointType.getValue())) {
            // hide all rule fields
            OpenAdminHelper.setVisibleByFieldNameStartWith(entityForm, false, "webhookRuleXrefs");

            // hide the field with an empty name
            if (entityForm.getFields().containsKey("")) {
                entityForm.getFields().get("").setIsVisible(false);
            }

            // If the stored value maps to no endpoint type, every rule field stays hidden.
            WebhookEndpointType webhookEndpointType = WebhookEndpointType.getWebhookEndpointType(endpointType.getValue());
            if (webhookEndpointType != null) {
                // show valid rule fields
                for (String ruleField : webhookEndpointType.getRuleFields()) {
                    // Each rule name resolves to a registered rule identifier type. That type's
                    // field key, with the prefix "webhookRuleXrefs---", names the field to show;
                    // for example, key "customer" gives "webhookRuleXrefs---customer".
                    RuleIdentifierType ruleIdentifierType = (RuleIdentifierType) RuleIdentifierType.getInstance(RuleIdentifierType.class, ruleField);
                    String fieldKey = ruleIdentifierType.getFieldKey();
                    OpenAdminHelper.setVisible(entityForm, true, "webhookRuleXrefs---" + fieldKey);
                }
            }
        }
    }

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // The key derived from the path variables wins; the fixed key applies only when that
        // lookup returns null.
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        }
        return SECTION_KEY;
    }
}
