/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module.provider;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.AddSearchMappingRequest;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.ExtractValueRequest;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.PopulateValueRequest;
import org.dalnovan.openadmin.server.service.type.FieldProviderResponse;

/**
 * A field persistence provider that handles nothing; subclasses override what they take over.
 */
public abstract class FieldPersistenceProviderAdapter implements FieldPersistenceProvider {

    @Override
    public FieldProviderResponse populateValue(PopulateValueRequest populateValueRequest, Serializable instance) {
        return FieldProviderResponse.NOT_HANDLED;
    }

    @Override
    public FieldProviderResponse extractValue(ExtractValueRequest extractValueRequest, Property property) {
        return FieldProviderResponse.NOT_HANDLED;
    }

    @Override
    public FieldProviderResponse addSearchMapping(AddSearchMappingRequest addSearchMappingRequest, List<FilterMapping> filterMappings) {
        return FieldProviderResponse.NOT_HANDLED;
    }

    @Override
    public int getOrder() {
        return 0;
    }
}
