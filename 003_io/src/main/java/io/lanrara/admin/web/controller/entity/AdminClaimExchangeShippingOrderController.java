/*
 * Mounts the fulfillment-group admin screens under /exchange-shipping for FulfillmentGroupImpl
 * entities. Each persistence request carries the "admin-exchange-shipping" criteria key. The
 * section key falls back to "exchange-shipping" when the superclass finds none.
 */
package io.lanrara.admin.web.controller.entity;

import java.util.Map;

import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.springframework.stereotype.Controller;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller("blAdminClaimExchangeShippingOrderController")
@RequestMapping("/exchange-shipping")
public class AdminClaimExchangeShippingOrderController extends AdminAbstractOrderController {
    
	public static final String PERSISTENCE_FILTER_KEY = "admin-exchange-shipping";
	public static final String SECTION_KEY = "exchange-shipping";

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // Uses the superclass's key whenever it returns non-null, so the constant is only a
        // fallback.
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        } else {
            return SECTION_KEY;
        }
    }

    @Override
	protected void attachSectionSpecificInfo(PersistencePackageRequest ppr, MultiValueMap<String, String> requestParams, Map<String, String> pathVars) {
		// Adds only this criteria key and ignores the request parameters and path variables.
		ppr.addCustomCriteria(PERSISTENCE_FILTER_KEY);
	}

	@Override
	protected String getDefaultEntityType() {
		return FulfillmentGroupImpl.class.getName();
	}

}
