/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module;

import java.util.Map;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.PersistencePerspective;

/**
 * What a custom persistence handler may ask of the generic persistence while inspecting.
 */
public interface InspectHelper {

    /**
     * @return the generic inspect of the package's ceiling entity: its class metadata
     */
    DynamicResultSet inspect(PersistencePackage persistencePackage) throws ServiceException;

    /**
     * @return the metadata of the entity class's properties, less the fields the perspective excludes
     */
    Map<String, FieldMetadata> getSimpleMergedProperties(String entityName, PersistencePerspective persistencePerspective);
}
