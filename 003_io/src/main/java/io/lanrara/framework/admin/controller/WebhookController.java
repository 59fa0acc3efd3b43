/*
 * Serves the admin section for webhooks, limiting its records with Webhook.ADMIN_CRITERIA. On the
 * add form, all fields whose names start with "webhookRuleXrefs" are hidden. On the edit form they
 * are hidden first, then only those named by the saved endpoint type's rule fields are shown
 * again, so the visible rule inputs follow the endpoint type.
 */
package io.lanrara.framework.admin.controller;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;
import io.lanrara.event.webhook.domain.Webhook;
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
@RequestMapping(value = "/webhook")
public class WebhookController extends AdminBasicEntityController {
    protected static final String SECTION_KEY = "webhook";

    /**
     * Delegates to the superclass unchanged.
     */
    @Override
    public String viewEntityForm(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @PathVariable("id") String id) throws Exception {
        String returnPath = super.viewEntityForm(request, response, model, pathVars, id);

        return returnPath;
    }

    @Override
    protected String[] getSectionCustomCriteria() {
        return new String[]{Webhook.ADMIN_CRITERIA};
    }

    @Override
    protected void modifyAddEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
        OpenAdminHelper.setVisibleByFieldNameStartWith(entityForm, false, "webhookRuleXrefs");
    }

    @Override
    protected void modifyEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
        // webhookRuleXrefs 필드를 모두 끄고, endpoint 타입에 맞는 필드만 켠다
        OpenAdminHelper.setVisibleByFieldNameStartWith(entityForm, false, "webhookRuleXrefs");
        Field endpointType = entityForm.getFields().get("webhookEndpointType");
        // Fields are re-shown only when the endpoint type field exists and is non-blank; otherwise
        // every rule field stays hidden.
        if (endpointType != null && StringUtils.isNotBlank(endpointType.getValue())) {
            if (entityForm.getFields().containsKey("")) {
                entityForm.getFields().get("").setIsVisible(false);
            }
            WebhookEndpointType webhookEndpointType = WebhookEndpointType.getWebhookEndpointType(endpointType.getValue());
            // If the value maps to no endpoint type, all rule fields stay hidden.
            if (webhookEndpointType != null) {
                for(String ruleField : webhookEndpointType.getRuleFields()) {
                    // Each rule field name maps to a RuleIdentifierType. A field key K re-shows
                    // the field named "webhookRuleXrefs---K".
                    RuleIdentifierType ruleIdentifierType = RuleIdentifierType.getInstance(RuleIdentifierType.class, ruleField);
                    String fieldKey = ruleIdentifierType.getFieldKey();
                    OpenAdminHelper.setVisible(entityForm, true, "webhookRuleXrefs---" + fieldKey);
                }
            }
        }
    }

    /**
     * Falls back to SECTION_KEY when the superclass resolves no key from the path variables.
     */
    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        } else {
            return SECTION_KEY;
        }
    }
}
