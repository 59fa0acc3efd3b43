/*
 * Requires a property value to be a positive integer. An empty or non-integer value is let through
 * only when the field's metadata is basic and not marked required by override.
 */
package io.lanrara.openadmin.server.service.persistence.validation;

import io.lanrara.common.util.NumberUtil;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidationResult;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidator;
import org.springframework.stereotype.Service;

/**
 * 
 * 값이 양수인지 검증한다.
 * 비어있고 필수 필드가 아니면 통과하며, 그 외에는 -1로 치환하여 양수가 아니라고 처리한다.
 * 
 *
 */
@Service("rcmIsPositiveNumberValidator")
public class IsPositiveNumberValidator implements PropertyValidator {

    @Override
    @SuppressWarnings("rawtypes")
    public PropertyValidationResult validate(Entity entity, Serializable instance, Map<String, FieldMetadata> entityFieldMetadata, Map<String, String> validationConfiguration, BasicFieldMetadata propertyMetadata, String propertyName, String value, boolean submittedEntity) {
        Integer intValue = NumberUtil.getInteger(value, null);
        if (intValue == null) {
        	FieldMetadata metadata = entityFieldMetadata.get(propertyName);
        	if (metadata instanceof BasicFieldMetadata) {
        		// A null required override counts as not required, so the value passes.
        		if (!BooleanUtils.toBoolean(((BasicFieldMetadata)metadata).getRequiredOverride())) {
        			return new PropertyValidationResult(true, "");
        		}
        	}
        	// Metadata that is missing, not basic, or marked required falls through to -1, which
        	// the positivity check below rejects.
        	intValue = -1;
        }
        
        if (!NumberUtil.isPositive(intValue)) {
        	return new PropertyValidationResult(false, "message.error.value.should.be.positive.number");
        }
        
        return new PropertyValidationResult(true, "");
    }

}
