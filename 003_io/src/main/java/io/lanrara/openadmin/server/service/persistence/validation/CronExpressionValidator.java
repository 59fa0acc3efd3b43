/*
 * Accepts a property only when its value is a non-blank string that Quartz's CronExpression
 * reports as a valid cron expression.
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
import org.quartz.CronExpression;
import org.springframework.stereotype.Component;

/**
 * 
 * A property validator that checks if the value of a given property (as a String) represents
 * a cron expression format.
 * 
 *
 */
@Component("rcmCronExpressionValidator")
public class CronExpressionValidator extends ValidationConfigurationBasedPropertyValidator {

    public static final String INVALID_EXPRESSION = "global.error.validation.not.cron.expressions";

    @Override
    public PropertyValidationResult validate(
    		Entity entity
    		, Serializable instance
    		, Map<String, FieldMetadata> entityFieldMetadata
    		, Map<String, String> validationConfiguration
    		, BasicFieldMetadata propertyMetadata
    		, String propertyName
    		, String value
    		, boolean submittedEntity) {
        // The message key is always attached and the validity flag decides whether it applies, so
        // a valid value returns true with the key still set.
        return new PropertyValidationResult(validate(value), INVALID_EXPRESSION);
    }

    protected boolean validate(String value) {
        // Blank values are rejected before Quartz parses them, so an empty optional field fails
        // here too.
        return StringUtils.isNotBlank(value) && CronExpression.isValidExpression(value);
    }
}
