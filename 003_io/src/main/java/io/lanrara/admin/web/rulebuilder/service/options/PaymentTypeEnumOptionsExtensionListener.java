/*
 * Spring bean that hands the inherited listener base, via getValuesToGenerate, one option variable
 * name paired with the PaymentType enum class.
 */
package io.lanrara.admin.web.rulebuilder.service.options;

import io.lanrara.common.enumeration.EnumType;

import java.util.HashMap;
import java.util.Map;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.openadmin.web.rulebuilder.enums.AbstractRuleBuilderEnumOptionsExtensionListener;
import org.springframework.stereotype.Component;

@Component("rcmPaymentTypeEnumOptionsExtensionListener")
public class PaymentTypeEnumOptionsExtensionListener extends AbstractRuleBuilderEnumOptionsExtensionListener {

    @Override
    protected Map<String, Class<? extends EnumType>> getValuesToGenerate() {
        // New map for each call.
        Map<String, Class<? extends EnumType>> map = new HashMap<>();
        // Sole entry: option variable name to enum class.
        map.put("blcOptions_PaymentType", PaymentType.class);
        return map;
    }

}
