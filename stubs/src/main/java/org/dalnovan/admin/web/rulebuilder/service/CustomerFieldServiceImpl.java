/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.admin.web.rulebuilder.service;

import org.dalnovan.openadmin.web.rulebuilder.service.AbstractRuleBuilderFieldService;
import org.springframework.stereotype.Service;

/**
 * The customer rule builder's fields: the handlers registered with "blRuleBuilderFieldServiceExtensionManager" add
 * them for the name "CUSTOMER_FIELDS".
 */
@Service("blCustomerFieldService")
public class CustomerFieldServiceImpl extends AbstractRuleBuilderFieldService {

    @Override
    public void init() {
    }

    @Override
    public String getName() {
        return "CUSTOMER_FIELDS";
    }

    @Override
    public String getDtoClassName() {
        return "org.dalnovan.profile.core.domain.CustomerImpl";
    }
}
