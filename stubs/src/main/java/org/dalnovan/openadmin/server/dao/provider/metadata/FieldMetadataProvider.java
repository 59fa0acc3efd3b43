/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.dao.provider.metadata;

import java.util.Map;

import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.server.dao.provider.metadata.request.AddMetadataFromFieldTypeRequest;
import org.dalnovan.openadmin.server.dao.provider.metadata.request.AddMetadataFromMappingDataRequest;
import org.dalnovan.openadmin.server.dao.provider.metadata.request.AddMetadataRequest;
import org.dalnovan.openadmin.server.dao.provider.metadata.request.OverrideViaAnnotationRequest;
import org.dalnovan.openadmin.server.dao.provider.metadata.request.OverrideViaXmlRequest;
import org.dalnovan.openadmin.server.service.type.FieldProviderResponse;
import org.springframework.core.Ordered;

/**
 * Contributes field metadata for entity properties, by the steps of a metadata build. (The generic inspect of this
 * stand-in reads entity fields itself and does not call metadata providers.)
 */
public interface FieldMetadataProvider extends Ordered {

    FieldProviderResponse addMetadata(AddMetadataRequest addMetadataRequest, Map<String, FieldMetadata> metadata);

    FieldProviderResponse overrideViaAnnotation(OverrideViaAnnotationRequest overrideViaAnnotationRequest, Map<String, FieldMetadata> metadata);

    FieldProviderResponse overrideViaXml(OverrideViaXmlRequest overrideViaXmlRequest, Map<String, FieldMetadata> metadata);

    FieldProviderResponse addMetadataFromMappingData(AddMetadataFromMappingDataRequest addMetadataFromMappingDataRequest, FieldMetadata metadata);

    FieldProviderResponse addMetadataFromFieldType(AddMetadataFromFieldTypeRequest addMetadataFromFieldTypeRequest, Map<String, FieldMetadata> metadata);
}
