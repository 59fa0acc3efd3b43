/*
 * Checks that a numeric property lies between optional lower and upper bounds taken from its
 * validation configuration. Each bound is either a literal number or, when the matching
 * *_IS_PROPERTY flag is true, the name of another property. That property's value is read from the
 * instance through the field manager of the persistence manager for the property's target class.
 * Both bounds are inclusive, and a value that does not parse as a number always passes.
 */
package io.lanrara.openadmin.server.service.persistence.validation;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.NumberUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerFactory;
import org.dalnovan.openadmin.server.service.persistence.module.FieldManager;
import org.dalnovan.openadmin.server.service.persistence.module.FieldNotAvailableException;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidationResult;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidator;
import org.springframework.stereotype.Service;

@Service("rcmCompareNumberValidator")
public class CompareNumberValidator implements PropertyValidator {

	/**
	 * Configuration key for the lower bound; MAX_VALUE works the same way, and each *_IS_PROPERTY
	 * companion decides whether the bound is a literal or a property name.
	 */
	public static final String MIN_VALUE = "MIN_VALUE";
	public static final String MIN_VALUE_IS_PROPERTY = "MIN_VALUE_IS_PROPERTY";
	
	public static final String MAX_VALUE = "MAX_VALUE";
	public static final String MAX_VALUE_IS_PROPERTY = "MAX_VALUE_IS_PROPERTY";

    @Override
    @SuppressWarnings("rawtypes")
    public PropertyValidationResult validate(Entity entity, Serializable instance, Map<String, FieldMetadata> entityFieldMetadata, Map<String, String> validationConfiguration, BasicFieldMetadata propertyMetadata, String propertyName, String value, boolean submittedEntity) {
    	// With null as the fallback, a value that cannot be read as a number becomes null and
    	// passes below.
    	BigDecimal number = NumberUtil.getBigDecimal(value, null);
    	FieldManager manager = getFieldManager(propertyMetadata);
    	
		BigDecimal minValue = getCompareValue(MIN_VALUE, validationConfiguration, instance, manager);
		BigDecimal maxValue = getCompareValue(MAX_VALUE, validationConfiguration, instance, manager);
		
		if (number != null || minValue != null || maxValue != null) {
			if (number == null) {
				return new PropertyValidationResult(true, "");
			} else {
				// Example: MIN_VALUE "10" with value "9" fails with "10 " plus the localized
				// greater-than message; "10" itself passes because only a strictly smaller number
				// is rejected.
				if (minValue != null && number.compareTo(minValue) < 0) {
					String errorMessage = minValue + " " + BLCMessageUtils.getMessage("message.error.value.should.be.greater.than.compare.number");
					return new PropertyValidationResult(false, errorMessage);
				} else if (maxValue != null && maxValue.compareTo(number) < 0) {
					String errorMessage = maxValue + " " + BLCMessageUtils.getMessage("message.error.value.should.be.smaller.than.compare.number");
					return new PropertyValidationResult(false, errorMessage);
				}
			}
		}
    	
        return new PropertyValidationResult(true, "");
    }

	/**
	 * Resolves the comparison value, either directly from the configuration or,
	 * if it names a property, from that property of the instance.
	 */
	protected BigDecimal getCompareValue(boolean isProperty, String value, Serializable instance, FieldManager manager) {
		if (value == null) {
			return null;
		} else {
			
			if (isProperty) {
				try {
					// Here value is a field name, and it is read from the validated instance
					// rather than from the submitted entity.
					Object propertyValue = manager.getFieldValue(instance, value);
					if (propertyValue == null) {
						return null;
					} else {
						return NumberUtil.getBigDecimal(propertyValue.toString());
					}
				} catch (IllegalAccessException | FieldNotAvailableException e) {
					// A bound property that is missing or unreadable is printed and treated as no
					// bound, so that side of the check is skipped rather than failing.
					ExceptionUtil.printStackTrace(e);
					return null;
				}
			} else {
				return NumberUtil.getBigDecimal(value);
			}
		}
	}

	private BigDecimal getCompareValue(
			String targetValue
			, Map<String, String> validationConfiguration
			, Serializable instance
			, FieldManager manager) {
		if (targetValue.equals(MIN_VALUE)) {
			return getCompareValue(getBooleanConfigurationValue(validationConfiguration, MIN_VALUE_IS_PROPERTY), validationConfiguration.get(MIN_VALUE), instance, manager);
		} else if (targetValue.equals(MAX_VALUE)) {
			return getCompareValue(getBooleanConfigurationValue(validationConfiguration, MAX_VALUE_IS_PROPERTY), validationConfiguration.get(MAX_VALUE), instance, manager);
		} else {
			return null;
		}
	}

	private boolean getBooleanConfigurationValue(Map<String, String> validationConfiguration, String configKey) {
		Boolean result = BooleanUtils.toBoolean(validationConfiguration.get(configKey));
        return result == null ? false : result;
	}
	
	/**
     * Returns the field manager of the persistence manager for the property's target class.
     */
    @SuppressWarnings("rawtypes")
	protected FieldManager getFieldManager(BasicFieldMetadata propertyMetadata) {
        // A new lookup is made on every validate call, keyed by the property's target class.
        PersistenceManager persistenceManager = PersistenceManagerFactory.getPersistenceManager(propertyMetadata.getTargetClass());
        return persistenceManager.getDynamicEntityDao().getFieldManager();
    }

}
