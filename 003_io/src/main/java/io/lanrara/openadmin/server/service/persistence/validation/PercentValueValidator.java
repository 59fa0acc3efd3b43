/*
 * Accepts a blank value or a number greater than 0 and at most 100. The input is parsed with
 * Double.valueOf, and an unparseable value and an out-of-range number get different message keys.
 */
package io.lanrara.openadmin.server.service.persistence.validation;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidationResult;
import org.dalnovan.openadmin.server.service.persistence.validation.ValidationConfigurationBasedPropertyValidator;
import org.springframework.stereotype.Component;

@Component("rcmPercentValueValidator")
public class PercentValueValidator extends ValidationConfigurationBasedPropertyValidator {

    private static final String NOT_PERCENT_VALUE = "error.message.not.percent.value";
    private static final String INVALID_PERCENT_VALUE = "error.message.invalid.percent.value";

    @Override
    public PropertyValidationResult validate(Entity entity, Serializable instance, Map<String, FieldMetadata> entityFieldMetadata, Map<String, String> validationConfiguration, BasicFieldMetadata propertyMetadata, String propertyName, String value, boolean submittedEntity) {
        boolean valid = false;
        String message = "";
        // Null, empty and whitespace-only values pass, so this check never makes a field required.
        if(StringUtils.isBlank(value)) return new PropertyValidationResult(true);

        try {
            Double doubleValue = Double.valueOf(value);
            // The range is open at 0 and closed at 100: "0" and "-5" fail with
            // INVALID_PERCENT_VALUE, "0.5" and "100" pass, and "100.01" fails. Forms such as "1e1"
            // parse to 10, and "NaN" fails both comparisons.
            if(doubleValue > Double.parseDouble("0") && doubleValue <= Double.parseDouble("100")){
                valid = true;
            } else {
                message = INVALID_PERCENT_VALUE;
            }
        } catch (NumberFormatException e) {
            valid = false;
            message = NOT_PERCENT_VALUE;
        }
        // On success the message stays the empty string.
        return new PropertyValidationResult(valid, message);
    }
}
