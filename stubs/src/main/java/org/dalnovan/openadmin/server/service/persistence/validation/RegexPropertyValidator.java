/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.validation;

import java.io.Serializable;
import java.util.Map;

import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.springframework.stereotype.Component;

/**
 * A non-blank value must match the configuration item "regularExpression" as a whole; the error is the item
 * "errorMessage" (or a default message key).
 */
@Component("blRegexPropertyValidator")
public class RegexPropertyValidator extends ValidationConfigurationBasedPropertyValidator {

    public static final String REGULAR_EXPRESSION = "regularExpression";
    public static final String ERROR_MESSAGE = "errorMessage";
    public static final String DEFAULT_ERROR_MESSAGE = "regexValidationFailure";

    @Override
    public PropertyValidationResult validate(Entity entity, Serializable instance, Map<String, FieldMetadata> entityFieldMetadata,
            Map<String, String> validationConfiguration, BasicFieldMetadata propertyMetadata, String propertyName, String value,
            boolean submittedEntity) {
        String expression = validationConfiguration.get(REGULAR_EXPRESSION);
        if (value == null || value.isEmpty() || expression == null || expression.isEmpty() || value.matches(expression)) {
            return new PropertyValidationResult(true);
        }
        String message = validationConfiguration.get(ERROR_MESSAGE);
        return new PropertyValidationResult(false, message == null ? DEFAULT_ERROR_MESSAGE : message);
    }
}
