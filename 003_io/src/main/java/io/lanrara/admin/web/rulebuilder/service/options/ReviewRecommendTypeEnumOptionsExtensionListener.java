/*
 * Spring bean that supplies the rule builder with ReviewRecommendType options through a one-entry
 * map returned by the overridden getValuesToGenerate hook.
 */
package io.lanrara.admin.web.rulebuilder.service.options;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.core.review.service.type.ReviewRecommendType;

import java.util.HashMap;
import java.util.Map;

import org.dalnovan.openadmin.web.rulebuilder.enums.AbstractRuleBuilderEnumOptionsExtensionListener;
import org.springframework.stereotype.Component;

@Component("rcmReviewRecommendTypeEnumOptionsExtensionListener")
public class ReviewRecommendTypeEnumOptionsExtensionListener extends AbstractRuleBuilderEnumOptionsExtensionListener {

    @Override
    protected Map<String, Class<? extends EnumType>> getValuesToGenerate() {
        // Map is built anew on every call.
        Map<String, Class<? extends EnumType>> map = new HashMap<>();
        // Key names the option variable; value is the ReviewRecommendType class.
        map.put("blcOptions_ReviewRecommendType", ReviewRecommendType.class);
        return map;
    }

}
