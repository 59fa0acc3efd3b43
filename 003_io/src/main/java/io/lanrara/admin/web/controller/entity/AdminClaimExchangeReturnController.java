/*
 * Admin list controller under /exchange-return that works on the claim return entity class and
 * adds the admin-exchange-return custom criteria to each persistence request it builds; its
 * section key comes from the parent when the parent resolves one, else exchange-return.
 */
package io.lanrara.admin.web.controller.entity;

import io.lanrara.core.order.domain.ClaimReturnImpl;

import java.util.Map;

import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.springframework.stereotype.Controller;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 교환 회수 목록: 교환 클레임의 회수만 (ClaimExchangeReturnCustomPersistenceEventHandler)
 */
@Controller("rcmAdminClaimExchangeReturnController")
@RequestMapping("/exchange-return")
public class AdminClaimExchangeReturnController extends AdminAbstractClaimReturnController {

    public static final String PERSISTENCE_FILTER_KEY = "admin-exchange-return";
    protected static final String SECTION_KEY = "exchange-return";

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // A key the parent resolves from the path variables wins; this controller's own key is
        // used only when that call returns null.
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        }
        return SECTION_KEY;
    }

    @Override
    protected String getDefaultEntityType() {
        return ClaimReturnImpl.class.getName();
    }

    @Override
    protected void attachSectionSpecificInfo(PersistencePackageRequest ppr, MultiValueMap<String, String> requestParams,
            Map<String, String> pathVars) {
        ppr.addCustomCriteria(PERSISTENCE_FILTER_KEY);
    }
}
