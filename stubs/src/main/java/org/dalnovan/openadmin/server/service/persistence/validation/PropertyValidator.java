/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.validation;

import java.io.Serializable;
import java.util.Map;

import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;

/**
 * Validates one property of a submitted entity. A field's metadata names its validators in its validation
 * configurations: the key is the validator's bean name (or class name), the value its configuration items.
 */
public interface PropertyValidator {

    /**
     * @param entity                  the submitted entity
     * @param instance                the entity instance populated from it (may be null)
     * @param entityFieldMetadata     the metadata of all the entity's properties
     * @param validationConfiguration this validator's configuration items for the property
     * @param propertyMetadata        the metadata of the property
     * @param propertyName            the property's name
     * @param value                   the submitted text of the property
     * @param submittedEntity         whether the property was submitted (false: the instance's current value)
     */
    PropertyValidationResult validate(Entity entity, Serializable instance, Map<String, FieldMetadata> entityFieldMetadata,
            Map<String, String> validationConfiguration, BasicFieldMetadata propertyMetadata, String propertyName, String value,
            boolean submittedEntity);
}
