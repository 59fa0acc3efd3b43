/*
 * Checks a template path property: the value must not look like an absolute URL and must match
 * RegexType.NUMBER_ENGLISH_URL. Unlike the page URL validator, it does not require a leading
 * slash. The scheme test runs first, so its key is the one returned when both checks would fail,
 * and each failure returns a message key rather than resolved text.
 */
package io.lanrara.openadmin.server.service.persistence.validation;

import io.lanrara.common.util.type.RegexType;

import java.io.Serializable;
import java.util.Map;

import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidationResult;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("rcmTemplatePathPropertyValidator")
public class TemplatePathPropertyValidator implements PropertyValidator {

    private static final Logger log = LoggerFactory.getLogger(TemplatePathPropertyValidator.class);
    private static final String ERROR_LEADING_SLASH = "error.message.template.path.should.not.start.with.slash";
    private static final String ERROR_RELATIVE_URL = "error.message.template.path.should.relative.url";

    @Override
    public PropertyValidationResult validate(Entity entity, Serializable instance, Map<String, FieldMetadata> entityFieldMetadata, Map<String, String> validationConfiguration, BasicFieldMetadata propertyMetadata, String propertyName, String value, boolean submittedEntity) {
        // A null path is accepted without checks.
        if (value == null) return new PropertyValidationResult(true);
        if (value.startsWith("/")) {
            // a leading slash is currently accepted
        }
        // Any value starting with "http" or "ftp" is rejected, including a name such as
        // "httpdocs/page", as is any value containing "://".
        if (value.startsWith("http") || value.startsWith("ftp") || value.contains("://")) {
            return new PropertyValidationResult(false, ERROR_RELATIVE_URL);
        } else if (!value.matches(RegexType.NUMBER_ENGLISH_URL.getRegexExpression())) {
            return new PropertyValidationResult(false, "message.error.regex.number.english.url");
        }
        return new PropertyValidationResult(true);
    }
}
