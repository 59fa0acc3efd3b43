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
import org.springframework.core.Ordered;

/**
 * Takes over, field by field, what the generic persistence does: writing a submitted property into the entity
 * (populate), reading a field into a record property (extract) and turning a list filter into filter mappings
 * (search mapping). Every Spring bean implementing it is asked, lowest {@link #getOrder()} first, before the plain
 * handling; a HANDLED or HANDLED_BREAK answer replaces the plain handling of that field.
 */
public interface FieldPersistenceProvider extends Ordered {

    FieldProviderResponse populateValue(PopulateValueRequest populateValueRequest, Serializable instance);

    FieldProviderResponse extractValue(ExtractValueRequest extractValueRequest, Property property);

    FieldProviderResponse addSearchMapping(AddSearchMappingRequest addSearchMappingRequest, List<FilterMapping> filterMappings);
}
