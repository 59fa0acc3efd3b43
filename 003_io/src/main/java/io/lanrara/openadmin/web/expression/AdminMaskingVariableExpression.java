/*
 * Turns a masking type name into a MaskingType constant and returns the masked form of the origin
 * string, with the given padding, for template use.
 */
package io.lanrara.openadmin.web.expression;

import io.lanrara.common.presentation.client.MaskingType;

import org.apache.commons.lang.StringUtils;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.springframework.stereotype.Component;

@Component
public class AdminMaskingVariableExpression implements BroadleafVariableExpression {

    @Override
    public String getName() {
        return "admin_masking";
    }

    public String getMaskingValue(String origin, String maskingType, int padding) {
        // Upper-casing lets lower-case type names match; a name with no matching constant makes
        // valueOf throw IllegalArgumentException.
        MaskingType type = MaskingType.valueOf(StringUtils.upperCase(maskingType));
        return MaskingType.getMaskingResult(origin, type, padding);
    }
}
