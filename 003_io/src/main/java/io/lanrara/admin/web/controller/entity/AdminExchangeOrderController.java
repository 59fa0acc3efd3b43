/*
 * Serves the exchange-order admin section under "/exchange". It lists and edits ExchangeOrderImpl
 * entities by default and adds the "admin-exchange" custom criteria to each persistence request it
 * builds. The section key falls back to "exchange" when the parent finds none. The list view is
 * the parent's, with the Add button removed.
 */
package io.lanrara.admin.web.controller.entity;

import io.lanrara.core.order.domain.ExchangeOrderImpl;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.OrderManagementService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.cms.admin.web.service.AssetFormBuilderService;
import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller("blAdminExchangeOrderController")
@RequestMapping("/exchange")
public class AdminExchangeOrderController extends AdminBasicEntityController {

    @Resource(name="blAssetFormBuilderService")
    protected AssetFormBuilderService assetFormBuilderService;

    @Resource(name="rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Resource(name="rcmClaimService")
    protected ClaimService claimService;

    /**
     * Custom criteria name attached to every persistence request this section builds.
     */
    public static final String PERSISTENCE_FILTER_KEY = "admin-exchange";
    protected static final String SECTION_KEY = "exchange";

    /**
     * @return return the file name of the view that renders the list of current entities for this section
     */
    @Override
    public String viewEntityList(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        String returnPath = super.viewEntityList(request, response, model, pathVars, requestParams);

        // hide the "add" button from the list view
        List<EntityFormAction> mainActions = (List<EntityFormAction>) model.asMap().get("mainActions");
        // Relies on the parent having stored the "mainActions" list in the model; the list is
        // changed in place, so the rendered view loses the button.
        Iterator<EntityFormAction> iter = mainActions.iterator();
        while(iter.hasNext()) {
            EntityFormAction action = iter.next();
            // The constant is on the left, so an action with a null id is skipped instead of
            // throwing; the loop stops after the first ADD action it removes.
            if(EntityFormAction.ADD.equals(action.getId())) {
                iter.remove();
                break;
            }
        }

        return returnPath;
    }

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // The parent's key takes priority; "exchange" is used only when the parent returns null.
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        } else {
            return SECTION_KEY;
        }
    }

    @Override
    protected String getDefaultEntityType() {
        // Names ExchangeOrderImpl as the entity type this section works with by default.
        return ExchangeOrderImpl.class.getName();
    }

    @Override
    protected void attachSectionSpecificInfo(PersistencePackageRequest ppr, MultiValueMap<String, String> requestParams, Map<String, String> pathVars) {
        // Adds the filter key to each persistence package request, leaving the request parameters
        // and path variables unused.
        ppr.addCustomCriteria(PERSISTENCE_FILTER_KEY);
    }
}
