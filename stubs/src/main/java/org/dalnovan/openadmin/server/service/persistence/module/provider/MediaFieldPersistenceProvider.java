/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module.provider;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.util.Tuple;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.module.provider.extension.MediaFieldPersistenceProviderExtensionManager;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.ExtractValueRequest;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.PopulateValueRequest;
import org.dalnovan.openadmin.server.service.type.FieldProviderResponse;
import org.springframework.stereotype.Component;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A MEDIA field: its value is the JSON of the media ({"url":..}); the media handlers of
 * "blMediaFieldPersistenceProviderExtensionManager" set the posted media on the instance.
 */
@Component("blMediaFieldPersistenceProvider")
public class MediaFieldPersistenceProvider extends FieldPersistenceProviderAdapter {

    @Resource(name = "blMediaFieldPersistenceProviderExtensionManager")
    protected MediaFieldPersistenceProviderExtensionManager extensionManager;

    @Override
    public FieldProviderResponse populateValue(PopulateValueRequest populateValueRequest, Serializable instance) {
        if (populateValueRequest.getMetadata().getFieldType() != SupportedFieldType.MEDIA) {
            return FieldProviderResponse.NOT_HANDLED;
        }
        Object before = mediaOf(populateValueRequest, instance);
        ExtensionResultHolder<Tuple<Media, Boolean>> holder = new ExtensionResultHolder<>();
        if (extensionManager.getProxy().retrieveMedia(instance, populateValueRequest, holder) == ExtensionResultStatusType.NOT_HANDLED) {
            return FieldProviderResponse.NOT_HANDLED;
        }
        // a media set again as it was (none as none) is not a change
        populateValueRequest.getProperty().setIsDirty(holder.getResult() != null && Boolean.TRUE.equals(holder.getResult().getSecond())
                && !Objects.equals(before, mediaOf(populateValueRequest, instance)));
        return FieldProviderResponse.HANDLED;
    }

    private static Object mediaOf(PopulateValueRequest request, Serializable instance) {
        try {
            return request.getFieldManager().getFieldValue(instance, request.getProperty().getName());
        } catch (IllegalAccessException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public FieldProviderResponse extractValue(ExtractValueRequest extractValueRequest, Property property) {
        if (extractValueRequest.getMetadata().getFieldType() != SupportedFieldType.MEDIA
                || !(extractValueRequest.getRequestedValue() instanceof Media)) {
            return FieldProviderResponse.NOT_HANDLED;
        }
        String url = ((Media) extractValueRequest.getRequestedValue()).getUrl();
        try {
            property.setValue(new ObjectMapper().writeValueAsString(Map.of("url", url)));
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
        property.setDisplayValue(url);
        return FieldProviderResponse.HANDLED;
    }
}
