/*
 * Admin controller at /mileage that reuses CustomerCreditController and fixes its credit type to
 * the mileage type. Each method overrides an inherited hook. Together they supply a localized
 * entity name, force the creditType request parameter, write creditType onto entity forms, and
 * give the section key and one custom criteria name.
 */
package io.lanrara.framework.admin.controller;

import com.google.common.collect.ImmutableMap;

import io.lanrara.common.util.ArrayUtil;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.framework.admin.server.service.OpenAdminHelper;

import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/mileage")
public class MileageControllerCustomer extends CustomerCreditController {

    /**
     * This is a message key, not display text; getEntityName resolves it through BLCMessageUtils.
     */
    private static final String ENTITY_FRIENDLY_NAME = "MileageImpl";

    @Override
    protected String getEntityName() {
        return BLCMessageUtils.getMessage(MileageControllerCustomer.ENTITY_FRIENDLY_NAME);
    }

    @Override
    protected void overrideParameters(HttpServletRequest request, HttpServletResponse response, Model model,
                                      Map<String, String> pathVars, MultiValueMap<String, String> requestParams) {

        // Overwrites whatever creditType values came with the request. Because put replaces the
        // list, only the mileage type remains, so the section cannot be switched to another credit
        // type.
        requestParams.put("creditType", Arrays.asList(CreditType.MILEAGE.getType()));
    }

    @Override
    protected void setCreditTypeValue(EntityForm entityForm) {
        // Writes the same mileage type onto the form that overrideParameters forces into the
        // request.
        OpenAdminHelper.setValue(entityForm, ImmutableMap.of("creditType", CreditType.MILEAGE.getType()));
    }

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // Ignores pathVars and returns a fixed key that matches the /mileage mapping.
        return "mileage";
    }

    @Override
    protected String[] getSectionCustomCriteria() {
        // The section has exactly one custom criteria name.
        return ArrayUtil.make("CRITERIA_MILEAGE");
    }
}
