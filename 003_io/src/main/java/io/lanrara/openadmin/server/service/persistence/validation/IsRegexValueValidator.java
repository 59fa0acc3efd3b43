/*
 * Validates that a submitted property value is a syntactically valid Java regular expression. The
 * single validate method compiles the value by matching it against a fixed sample string. It turns
 * a PatternSyntaxException into a failed result, and the configured errorMessage can replace the
 * default text.
 */
package io.lanrara.openadmin.server.service.persistence.validation;

import java.io.Serializable;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidationResult;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidator;
import org.springframework.stereotype.Service;

@Service("rcmIsRegexValueValidator")
public class IsRegexValueValidator implements PropertyValidator {
    @Override
    public PropertyValidationResult validate(Entity entity, Serializable instance, Map<String, FieldMetadata> entityFieldMetadata, Map<String, String> validationConfiguration,
                                             BasicFieldMetadata propertyMetadata, String propertyName, String value, boolean submittedEntity) {
        String expression = value;
        // The match outcome is ignored, so a pattern that compiles but does not match "abc" still
        // passes.
        String test = "abc";

        try {
            // matching against a sample string compiles the expression and surfaces syntax errors
            if (StringUtils.isNotBlank(expression)) {
                test.matches(expression);
            }
            return new PropertyValidationResult(true, "");
        } catch (PatternSyntaxException e) {

            String message = "Invalid regular expression pattern for " + propertyName + ": '" + expression + "'";

            // A non-null errorMessage entry in the validation configuration replaces the generated
            // message, which names the property and echoes the rejected pattern.
            if (validationConfiguration.get("errorMessage") != null) {
                message = validationConfiguration.get("errorMessage");
            }

            return new PropertyValidationResult(false, message);
        }
    }
}
