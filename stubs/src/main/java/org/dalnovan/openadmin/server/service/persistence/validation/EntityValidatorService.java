/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.validation;

import java.io.Serializable;
import java.util.Map;

import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.module.FieldManager;
import org.dalnovan.openadmin.server.service.persistence.module.PropertyValueConverter;
import org.dalnovan.openadmin.server.service.persistence.module.RecordHelper;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.ClassUtils;

/**
 * Validates a submitted entity against the metadata of its properties and records each failure on the entity
 * (property errors under the submitted property's name): a required property (required, or requiredOverride when set) must not be
 * blank, and each validator named in the property's validation configurations must accept the value. A validator
 * is found by bean name, else by class name (a bean of that class, or a new instance).
 * <p>
 * Properties that were not submitted are validated only when asked (their value then comes from the instance);
 * excluded and read-only properties are not validated, and a property that already has an error (e.g. a value that is
 * not a number) is not given to its validators.
 */
@Service("blEntityValidatorService")
public class EntityValidatorService {

    public static final String REQUIRED_FAILURE = "requiredValidationFailure";

    private final BeanFactory beanFactory;
    private final FieldManager fieldManager = new FieldManager();

    public EntityValidatorService(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    public void validate(Entity submittedEntity, Serializable instance, Map<String, FieldMetadata> propertiesMetadata,
            RecordHelper recordHelper, boolean validateUnsubmittedProperties) {
        for (Map.Entry<String, FieldMetadata> entry : propertiesMetadata.entrySet()) {
            if (!(entry.getValue() instanceof BasicFieldMetadata)) {
                continue;
            }
            String propertyName = entry.getKey();
            BasicFieldMetadata metadata = (BasicFieldMetadata) entry.getValue();
            if (Boolean.TRUE.equals(metadata.getExcluded()) || Boolean.TRUE.equals(metadata.getReadOnly())) {
                continue;
            }
            Property property = submittedEntity.findProperty(propertyName);
            if (property == null) {
                property = submittedEntity.findProperty(propertyName + ".id");
            }
            boolean submitted = property != null;
            if (!submitted && !validateUnsubmittedProperties) {
                continue;
            }
            String value = submitted ? property.getValue() : currentValue(instance, propertyName);
            String errorKey = submitted ? property.getName() : propertyName;
            boolean required = metadata.getRequiredOverride() != null ? metadata.getRequiredOverride() : metadata.isRequired();
            if (required && (value == null || value.trim().isEmpty())) {
                submittedEntity.addValidationError(errorKey, REQUIRED_FAILURE);
                continue;
            }
            if (metadata.getValidationConfigurations() == null || submittedEntity.getPropertyValidationErrors().containsKey(errorKey)) {
                continue;
            }
            for (Map.Entry<String, Map<String, String>> validation : metadata.getValidationConfigurations().entrySet()) {
                PropertyValidator validator = findValidator(validation.getKey());
                PropertyValidationResult result = validator.validate(submittedEntity, instance, propertiesMetadata,
                        validation.getValue(), metadata, propertyName, value, submitted);
                if (result != null && !result.isValid()) {
                    submittedEntity.addValidationError(errorKey, result.getErrorMessage());
                }
            }
        }
    }

    protected PropertyValidator findValidator(String name) {
        if (beanFactory.containsBean(name)) {
            return beanFactory.getBean(name, PropertyValidator.class);
        }
        try {
            Class<?> type = ClassUtils.forName(name, ClassUtils.getDefaultClassLoader());
            try {
                return (PropertyValidator) beanFactory.getBean(type);
            } catch (org.springframework.beans.BeansException noBean) {
                return (PropertyValidator) type.getDeclaredConstructor().newInstance();
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new IllegalStateException("No property validator named " + name, e);
        }
    }

    private String currentValue(Serializable instance, String propertyName) {
        if (instance == null) {
            return null;
        }
        try {
            Object value = fieldManager.getFieldValue(instance, propertyName);
            if (value != null && !PropertyValueConverter.isBasicType(value.getClass())) {
                return String.valueOf(new org.dalnovan.common.util.dao.DynamicDaoHelperImpl().getIdentifier(value));
            }
            return PropertyValueConverter.toText(value);
        } catch (IllegalAccessException | RuntimeException e) {
            return null;
        }
    }
}
