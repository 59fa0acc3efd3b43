/*
 * Spring bean that registers ReviewStatusType with the rule builder, returning a single
 * option-name-to-class entry from the overridden getValuesToGenerate hook.
 */
package io.lanrara.admin.web.rulebuilder.service.options;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.core.review.service.type.ReviewStatusType;

import java.util.HashMap;
import java.util.Map;

import org.dalnovan.openadmin.web.rulebuilder.enums.AbstractRuleBuilderEnumOptionsExtensionListener;
import org.springframework.stereotype.Component;

@Component("rcmReviewStatusTypeEnumOptionsExtensionListener")
public class ReviewStatusTypeEnumOptionsExtensionListener extends AbstractRuleBuilderEnumOptionsExtensionListener {

    @Override
    protected Map<String, Class<? extends EnumType>> getValuesToGenerate() {
        // A new map per call.
        Map<String, Class<? extends EnumType>> map = new HashMap<>();
        // The one entry links the option variable name to ReviewStatusType.
        map.put("blcOptions_ReviewStatusType", ReviewStatusType.class);
        return map;
    }

}
