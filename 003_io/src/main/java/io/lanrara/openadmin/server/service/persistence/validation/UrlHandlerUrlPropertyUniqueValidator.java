/*
 * Rejects a redirect URL when another URL handler with the same URL has an availability period
 * that LocalDateTimeUtil.isDuplicatedPeriod reports as duplicating the submitted one. No format
 * check is made, and the value goes straight to urlHandlerService. The submitted entity's id,
 * availableAt and availableUntil properties describe the record being checked, and missing dates
 * default to now and LocalDateTime.MAX. The loop stops at the first conflict, so only one handler
 * id is reported.
 */
package io.lanrara.openadmin.server.service.persistence.validation;

import io.lanrara.common.util.LocalDateTimeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.cms.url.domain.URLHandler;
import org.dalnovan.cms.url.service.URLHandlerService;
import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidationResult;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("rcmUrlHandlerUrlPropertyUniqueValidator")
public class UrlHandlerUrlPropertyUniqueValidator implements PropertyValidator {

    private static final Logger log = LoggerFactory.getLogger(UrlHandlerUrlPropertyUniqueValidator.class);
    private static final String ERROR_DUPLICATED_PERIOD = "error.message.redirect.url.duplicated.period";

    @Resource(name = "blURLHandlerService")
    protected URLHandlerService urlHandlerService;

    @Override
    public PropertyValidationResult validate(Entity entity, Serializable instance, Map<String, FieldMetadata> entityFieldMetadata, Map<String, String> validationConfiguration, BasicFieldMetadata propertyMetadata, String propertyName, String value, boolean submittedEntity) {

        // A null URL is accepted without a lookup, while any other string, empty included, is
        // searched.
        if (value == null) return new PropertyValidationResult(true);

        List<URLHandler> handlers = urlHandlerService.getAllURLHandlersByUrl(value);
        if(CollectionUtils.isNotEmpty(handlers)) {
            Property idProp = entity.getPMap().get("id");
            // The record's own id is skipped so an edit does not conflict with its stored copy;
            // when the id has no value, every handler found is compared.
            String idValue = idProp.getValue() != null ? idProp.getValue() : null;

            Property availableAtProp = entity.getPMap().get("availableAt");
            Property availableUntilProp = entity.getPMap().get("availableUntil");

            String availableAtValue = availableAtProp != null ? availableAtProp.getValue() : null;
            String availableUntilValue = availableUntilProp != null ? availableUntilProp.getValue() : null;

            // Date strings go through LocalDateTimeUtil.parse. A missing availableAt starts at now
            // and a missing availableUntil becomes LocalDateTime.MAX, so an undated submission
            // spans from now to MAX.
            LocalDateTime availableAt = availableAtValue ==null ? LocalDateTime.now() : LocalDateTimeUtil.parse(availableAtValue);
            LocalDateTime availableUntil = availableUntilValue == null ? LocalDateTime.MAX : LocalDateTimeUtil.parse(availableUntilValue);
            for(URLHandler handler : handlers) {
                // Ids are compared as strings, so the entity's id text must equal the handler id's
                // toString form exactly.
                if(idValue != null && handler.getId().toString().equals(idValue)) continue;
                // Each stored handler gets the same defaults. Now is read again here, so it can
                // differ slightly from the submission's default start.
                LocalDateTime startDate = handler.getAvailableAt() == null ? LocalDateTime.now() : handler.getAvailableAt();
                LocalDateTime endDate = handler.getAvailableUntil() == null ? LocalDateTime.MAX : handler.getAvailableUntil();

                boolean duplicated = LocalDateTimeUtil.isDuplicatedPeriod(availableAt,availableUntil, startDate, endDate);
                // The message is resolved from the key through BLCMessageUtils, and the
                // conflicting id is appended, for example "(Redirect ID: 7)".
                if(duplicated) return new PropertyValidationResult(false, BLCMessageUtils.getMessage(ERROR_DUPLICATED_PERIOD) + "(Redirect ID: "+handler.getId()+")");
            }
        }

        return new PropertyValidationResult(true);
    }
}
