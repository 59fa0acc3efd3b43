/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module.provider;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.AddSearchMappingRequest;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.ExtractValueRequest;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.PopulateValueRequest;

/**
 * The base of providers that take over some basic fields: a subclass says which through canHandlePersistence,
 * canHandleExtraction and canHandleSearchMapping (by default none) and overrides the matching operation
 * (populateValue, extractValue, addSearchMapping), which by default handles nothing. The plain
 * handling of basic fields itself is the generic persistence module's.
 */
public abstract class BasicFieldPersistenceProvider extends FieldPersistenceProviderAdapter {

    protected boolean canHandlePersistence(PopulateValueRequest populateValueRequest, Serializable instance) {
        return false;
    }

    protected boolean canHandleExtraction(ExtractValueRequest extractValueRequest, Property property) {
        return false;
    }

    protected boolean canHandleSearchMapping(AddSearchMappingRequest addSearchMappingRequest, List<FilterMapping> filterMappings) {
        return false;
    }
}
