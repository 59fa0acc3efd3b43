/*
 * Marks other fields as required when the validated value equals a configured condition.
 * CONDITION_VALUE and OTHER_FIELDS give the main condition and its comma-separated field list.
 * DETAIL_FIELD_NAME may add more condition-to-fields rules as JSON, tried in map order after the
 * main one. For each matching condition, every listed field present in the submitted entity with
 * an empty value gets a validation error recorded on the entity. The first condition that finds
 * such fields returns a failed result naming them; if none does, the value passes.
 */
package io.lanrara.openadmin.server.service.persistence.validation;

import com.google.gson.Gson;

import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidationResult;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidator;
import org.springframework.stereotype.Service;

/**
 * <div><code><pre>
 * {@link org.dalnovan.openadmin.dto.FieldMetadata}
 * {@link org.dalnovan.openadmin.dto.Property}
 * 
 * metadata.addValidationConfiguration(new ValidationConfiguration(ImplementedValidationConfigurations.CONDITION_VALUE, "<condition>"));
 * metadata.addValidationConfiguration(new ValidationConfiguration(ImplementedValidationConfigurations.OTHER_FIELDS, "<field name>"));
 * </pre></code></div>
 *
 *     <p>DETAIL_FIELD_NAME may hold a JSON map whose keys are "&lt;condition&gt;:&lt;field names&gt;"
 *     and whose values are the error messages for those fields.
 */
@Service("rcmConditionalRequiredValidator")
public class ConditionalRequiredValidator implements PropertyValidator {
    /*
     * (non-Javadoc)
     * @see org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidator#validate(org.dalnovan.openadmin.dto.Entity, java.io.Serializable, java.util.Map, java.util.Map, org.dalnovan.openadmin.dto.BasicFieldMetadata, java.lang.String, java.lang.String, boolean)
     */
    @Override
    public PropertyValidationResult validate(
    		Entity entity
    		, Serializable instance
    		, Map<String, FieldMetadata> entityFieldMetadata
    		, Map<String, String> validationConfiguration
    		, BasicFieldMetadata propertyMetadata
    		, String propertyName
    		, String value
    		, boolean submittedEntity
    ) {
    	String baseValue = validationConfiguration.get("CONDITION_VALUE");
        String fields = validationConfiguration.get("OTHER_FIELDS");
        // The main rule records the generic conditional-required message key as the error on each
        // missing field.
        PropertyValidationResult result = getPropertyValidationResult(entity, entityFieldMetadata, fields, value, baseValue, "error.message.field.conditional.required");
        if (result != null) {
        	return result;
        }
        
        if (validationConfiguration.containsKey("DETAIL_FIELD_NAME")) {
        	String json = validationConfiguration.get("DETAIL_FIELD_NAME");
        	if (StringUtils.isNotBlank(json)) {
        		Gson gson = new Gson();
                // Example: {"Y:a,b":"msg.key"} means that when the value is "Y", fields a and b
                // must be filled, and "msg.key" is recorded on each empty one.
                Map<String, String>fieldConditions = gson.fromJson(json, Map.class);
                
                if (MapUtils.isNotEmpty(fieldConditions)) {
                	for (Map.Entry<String, String> entry : fieldConditions.entrySet()) {
                		baseValue = entry.getKey();
                		
                		// Keys without a colon carry no field list and are skipped; only the first
                		// colon splits the key, so any later colons stay in the field list.
                		if (StringUtils.contains(baseValue, ":")) {
                			String newValue = StringUtils.substringBefore(baseValue, ":");
                			fields = StringUtils.substringAfter(baseValue, ":");
                			
                            result = getPropertyValidationResult(entity, entityFieldMetadata, fields, value, newValue, entry.getValue());
                            if (result != null) {
                            	return result;
                            }
                		}
                	}
                }
        	}
        }
        
        return new PropertyValidationResult(true, "");
    }
    
    @SuppressWarnings("rawtypes")
	private PropertyValidationResult getPropertyValidationResult(Entity entity, Map<String, FieldMetadata> entityFieldMetadata, String fields, String value, String baseValue, String errorMessage) {
    	
        // The condition is compared with the raw submitted value by exact, case-sensitive string
        // equality, and a missing condition never matches.
        if (baseValue != null && StringUtils.equals(baseValue, value)) {

        	PropertyValidationResult result = getPropertyValidationResult(entity, entityFieldMetadata, fields, errorMessage);
            if (result != null) {
            	return result;
            }
        }

        return null;
	}

    @SuppressWarnings("rawtypes")
	private PropertyValidationResult getPropertyValidationResult(Entity entity, Map<String, FieldMetadata> entityFieldMetadata, String fields, String errorMessage) {
    	// FIXME 실제 필드정의가 없는 경우 처리해야 함(가상필드와 관련됨)
    	if (StringUtils.isNotBlank(fields)) {
            String[] fieldNames = StringUtils.split(fields, ",");

            List<String> errorFieldNames = new ArrayList<>();

            // A field written as "name:extra" is looked up by the part before the colon.
            for (String prop : StringUtil.trim(fieldNames)) {
                
            	String valueFieldName = prop;
            		if (StringUtils.contains(prop, ":")) {
            			valueFieldName = StringUtils.trim(StringUtils.substringBefore(prop, ":"));
            		}
                    // Fields absent from the entity's property map are skipped rather than
                    // reported; only present fields with a null or empty value count as missing.
                    if (entity.getPMap().get(valueFieldName) != null && StringUtils.isEmpty(entity.getPMap().get(valueFieldName).getValue())) {
                    	FieldMetadata fieldMetadata = entityFieldMetadata.get(valueFieldName);
                    	String errorFieldName = fieldMetadata != null ? fieldMetadata.getFriendlyName() : valueFieldName;
                        errorFieldNames.add(errorFieldName);
                        // The per-field error uses the message passed in, while the returned
                        // summary below is always built from the generic message.
                        entity.addValidationError(valueFieldName, errorMessage);
                    }
            }

            // This overwrites the passed message, and each collected name is itself run through
            // message lookup; for example, empty fields a and b give "<generic> : <a>, <b>", with
            // the counter i adding a comma before all but the last.
            errorMessage = BLCMessageUtils.getMessage("error.message.field.conditional.required");
            if (CollectionUtils.isNotEmpty(errorFieldNames)) {
	                errorMessage += " : ";
	                int i = 1;
	                for (String fieldName : errorFieldNames) {
	                    errorMessage += BLCMessageUtils.getMessage(fieldName);
	                    if (i < errorFieldNames.size()) {
	                        errorMessage += ", ";
	                    }
	                    i++;
	                }
		
	            	return new PropertyValidationResult(false, errorMessage);
            }
        }
    	// Null tells the caller this rule raised nothing, so the next rule is tried.
    	return null;
	}
}
