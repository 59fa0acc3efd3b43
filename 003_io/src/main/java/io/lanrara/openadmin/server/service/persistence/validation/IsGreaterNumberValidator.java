/*
 * Rejects an integer property value below the COMPARE_VALUE configured for it; the bound is
 * inclusive, and values that do not parse as integers pass.
 */
package io.lanrara.openadmin.server.service.persistence.validation;

import io.lanrara.common.util.NumberUtil;

import java.io.Serializable;
import java.util.Map;

import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidationResult;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidator;
import org.springframework.stereotype.Service;

/**
 * 
 * 검증대상 필드 값이 COMPARE_VALUE 이상인지 검증한다.
 * 
 *
 */
@Service("rcmIsGreaterNumberValidator")
public class IsGreaterNumberValidator implements PropertyValidator {

	public static final String COMPARE_VALUE = "COMPARE_VALUE";
	
    @Override
    @SuppressWarnings("rawtypes")
    public PropertyValidationResult validate(Entity entity, Serializable instance, Map<String, FieldMetadata> entityFieldMetadata, Map<String, String> validationConfiguration, BasicFieldMetadata propertyMetadata, String propertyName, String value, boolean submittedEntity) {
        // Empty or non-integer input becomes null and skips the check, so this validator never
        // demands a value.
        Integer intValue = NumberUtil.getInteger(value, null);
        if (intValue != null) {
        	// A missing or unparseable COMPARE_VALUE falls back to 0, the default passed here.
        	Integer compareValue = NumberUtil.getInteger(validationConfiguration.get(COMPARE_VALUE), 0);
        	if (intValue < compareValue) {
        		// Example: COMPARE_VALUE "5" with value "4" fails with "5 : " plus the localized
        		// message, while "5" passes.
        		String errorMessage = compareValue + " : " + BLCMessageUtils.getMessage("message.error.value.should.be.greater.than.compare.number");
        		return new PropertyValidationResult(false, errorMessage);
        	}
        }
        return new PropertyValidationResult(true, "");
    }

}
