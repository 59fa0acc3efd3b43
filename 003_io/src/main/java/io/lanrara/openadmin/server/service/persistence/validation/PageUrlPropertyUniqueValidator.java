/*
 * Checks a page URL property before it is persisted. The value must be a site-relative path that
 * matches RegexType.NUMBER_ENGLISH_URL. No other page with the same URL may have an availability
 * period that LocalDateTimeUtil.isDuplicatedPeriod reports as duplicating the submitted one. The
 * format checks run first and return message keys, and only a well-formed URL reaches the
 * pageService lookup. The submitted entity's id, availableAt and availableUntil properties drive
 * the comparison with each stored page.
 */
package io.lanrara.openadmin.server.service.persistence.validation;

import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.type.RegexType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.cms.page.domain.Page;
import org.dalnovan.cms.page.service.PageService;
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

@Component("rcmPageUrlUniqueValueValidator")
public class PageUrlPropertyUniqueValidator implements PropertyValidator {

    private static final Logger log = LoggerFactory.getLogger(PageUrlPropertyUniqueValidator.class);
    private static final String ERROR_SHOULD_LEADING_SLASH = "error.message.page.url.should.start.with.slash";
    private static final String ERROR_RELATIVE_URL = "error.message.page.url.should.relative.url";
    private static final String ERROR_DUPLICATED_PERIOD = "error.message.page.url.duplicated.period";

    @Resource(name = "blPageService")
    protected PageService pageService;

    @Override
    public PropertyValidationResult validate(Entity entity, Serializable instance, Map<String, FieldMetadata> entityFieldMetadata, Map<String, String> validationConfiguration, BasicFieldMetadata propertyMetadata, String propertyName, String value, boolean submittedEntity) {
        // A null URL is accepted without any checks, while an empty string fails the leading-slash
        // rule.
        if (value == null) return new PropertyValidationResult(true);
        else if (!value.startsWith("/")) {
            return new PropertyValidationResult(false, ERROR_SHOULD_LEADING_SLASH);
        } else if (value.startsWith("http") || value.startsWith("ftp") || value.contains("://")) {
            return new PropertyValidationResult(false, ERROR_RELATIVE_URL);
        }
        else if(!value.matches(RegexType.NUMBER_ENGLISH_URL.getRegexExpression())) {
             return new PropertyValidationResult(false, "message.error.regex.number.english.url");
        }

        List<Page> pages = pageService.getPagesByUrl(value);
        if(CollectionUtils.isNotEmpty(pages)) {
            // The id lets an edited page skip its own stored row; when the id has no value, every
            // page found is compared.
            Property idProp = entity.getPMap().get("id");
            String idValue = idProp.getValue() != null ? idProp.getValue() : null;

            Property availableAtProp = entity.getPMap().get("availableAt");
            Property availableUntilProp = entity.getPMap().get("availableUntil");

            String availableAtValue = availableAtProp != null ? availableAtProp.getValue() : null;
            String availableUntilValue = availableUntilProp != null ? availableUntilProp.getValue() : null;

            // Missing bounds are open-ended: no start means now and no end means
            // LocalDateTime.MAX. A submission with neither therefore spans from now to MAX, and
            // present values go through LocalDateTimeUtil.parse.
            LocalDateTime availableAt = availableAtValue ==null ? LocalDateTime.now() : LocalDateTimeUtil.parse(availableAtValue);
            LocalDateTime availableUntil = availableUntilValue == null ? LocalDateTime.MAX : LocalDateTimeUtil.parse(availableUntilValue);
            for(Page page : pages) {
                if(idValue != null && page.getId().toString().equals(idValue)) continue;
                // Stored pages get the same defaults, so a stored page with no dates also spans
                // from now to MAX.
                LocalDateTime startDate = page.getAvailableAt() == null ? LocalDateTime.now() : page.getAvailableAt();
                LocalDateTime endDate = page.getAvailableUntil() == null ? LocalDateTime.MAX : page.getAvailableUntil();

                boolean duplicated = LocalDateTimeUtil.isDuplicatedPeriod(availableAt,availableUntil, startDate, endDate);
                // The first conflicting page ends validation. Unlike the format failures, this
                // message is resolved through BLCMessageUtils and has the page id appended, for
                // example the text followed by "(Page ID: 12)".
                if(duplicated) return new PropertyValidationResult(false, BLCMessageUtils.getMessage(ERROR_DUPLICATED_PERIOD) + "(Page ID: " +page.getId()+")");
            }
        }

        return new PropertyValidationResult(true);
    }
}
