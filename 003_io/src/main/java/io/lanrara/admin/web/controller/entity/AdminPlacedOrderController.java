/*
 * Admin list controller under /order that adds the placed-order admin criteria to each persistence
 * request it builds, falling back to the order section key when the parent resolves none.
 */
package io.lanrara.admin.web.controller.entity;

import io.lanrara.core.order.domain.PlacedOrder;

import java.util.Map;

import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.springframework.stereotype.Controller;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 주문 목록: 접수된 주문만 (PlacedOrderCustomPersistenceEventHandler)
 */
@Controller("rcmAdminPlacedOrderController")
@RequestMapping("/order")
public class AdminPlacedOrderController extends AdminBasicEntityController {

    public static final String SECTION_KEY = "order";

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // The parent's key takes precedence; order is used only when the parent yields null.
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        }
        return SECTION_KEY;
    }

    @Override
    protected void attachSectionSpecificInfo(PersistencePackageRequest ppr,
            MultiValueMap<String, String> requestParams,
            Map<String, String> pathVars) {
        // The criteria name comes from the entity's constant rather than a local literal, so it is
        // defined in one place.
        ppr.addCustomCriteria(PlacedOrder.ADMIN_CRITERIA);
    }

}
