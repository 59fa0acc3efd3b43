/*
 * Admin order section under /shipping, built like the reservation section but filtering
 * fulfillment groups with the "admin-shipping-order" custom criteria. The section key falls back
 * to "shipping" only when the parent supplies none.
 */
package io.lanrara.admin.web.controller.entity;

import java.util.Map;

import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.springframework.stereotype.Controller;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller("blAdminShippingOrderController")
@RequestMapping("/shipping")
public class AdminShippingOrderController extends AdminAbstractOrderController {

    public static final String PERSISTENCE_FILTER_KEY = "admin-shipping-order";
    public static final String SECTION_KEY = "shipping";

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        }
        return SECTION_KEY;
    }

    @Override
    protected void attachSectionSpecificInfo(PersistencePackageRequest ppr,
            MultiValueMap<String, String> requestParams,
            Map<String, String> pathVars) {
        // Adds the shipping filter key to each persistence request this section builds.
        ppr.addCustomCriteria(PERSISTENCE_FILTER_KEY);
    }

    @Override
    protected String getDefaultEntityType() {
        // Rows are fulfillment groups rather than orders.
        return FulfillmentGroupImpl.class.getName();
    }

}
