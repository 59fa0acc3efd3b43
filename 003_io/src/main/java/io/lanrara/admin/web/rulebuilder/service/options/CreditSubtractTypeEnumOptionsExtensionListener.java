/*
 * Spring bean that offers CreditSubtractType to the rule builder by overriding the
 * getValuesToGenerate hook of the inherited listener base with a one-entry map.
 */
package io.lanrara.admin.web.rulebuilder.service.options;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.core.credit.domain.type.CreditSubtractType;

import java.util.HashMap;
import java.util.Map;

import org.dalnovan.openadmin.web.rulebuilder.enums.AbstractRuleBuilderEnumOptionsExtensionListener;
import org.springframework.stereotype.Component;

@Component("rcmCreditSubtractTypeEnumOptionsExtensionListener")
public class CreditSubtractTypeEnumOptionsExtensionListener extends AbstractRuleBuilderEnumOptionsExtensionListener {

    @Override
    protected Map<String, Class<? extends EnumType>> getValuesToGenerate() {
        // A new map is built on every call.
        Map<String, Class<? extends EnumType>> map = new HashMap<>();
        // Key is the option variable name; value is the CreditSubtractType class, the only entry.
        map.put("blcOptions_CreditSubtractType", CreditSubtractType.class);
        return map;
    }

}
