/*
 * Declares validation of an entity DTO against an instance and its merged field metadata,
 * returning a boolean; one overload can skip required-property checks.
 */
package io.lanrara.framework.admin.server.service;

import java.io.Serializable;
import java.util.Map;

import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;

public interface DynamicFieldValidatorService {

    boolean validate(Entity entity, Serializable instance, Map<String, FieldMetadata> mergedProperties);

    boolean validate(Entity entity, Serializable instance, Map<String, FieldMetadata> mergedProperties, boolean ignoreRequiredProperties);
}
