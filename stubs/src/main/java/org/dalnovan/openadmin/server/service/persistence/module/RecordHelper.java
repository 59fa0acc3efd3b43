/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module;

import java.util.Map;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.presentation.client.OperationType;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.PersistencePerspective;
import org.dalnovan.openadmin.server.service.ValidationException;

/**
 * What a custom persistence handler may ask of the generic persistence for records: the generic operations
 * themselves, and the conversions between entity instances and admin records.
 */
public interface RecordHelper {

    /**
     * @return the persistence module of the operation type (this stand-in has one: the generic JPA module)
     */
    RecordHelper getCompatibleModule(OperationType operationType);

    DynamicResultSet fetch(PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException;

    Entity add(PersistencePackage persistencePackage) throws ServiceException;

    Entity update(PersistencePackage persistencePackage) throws ServiceException;

    void remove(PersistencePackage persistencePackage) throws ServiceException;

    /**
     * @return the metadata of the entity class's properties, less the fields the perspective excludes
     */
    Map<String, FieldMetadata> getSimpleMergedProperties(String entityName, PersistencePerspective persistencePerspective);

    /**
     * Writes the entity's submitted properties into the instance (to-one properties by id), then validates them.
     *
     * @param setId whether a submitted id is written too
     * @throws ValidationException when a value does not convert or validation fails (the errors are on the entity)
     */
    <T> T createPopulatedInstance(T instance, Entity entity, Map<String, FieldMetadata> mergedProperties, Boolean setId) throws ValidationException;

    /**
     * @return the admin record of the instance (or of the object at pathToTargetObject in it)
     */
    Entity getRecord(Map<String, FieldMetadata> primaryMergedProperties, Object record, Map<String, FieldMetadata> alternateMergedProperties,
            String pathToTargetObject);
}
