/*
 * Each test calls a validator directly and reads the returned PropertyValidationResult for
 * validity and, where asserted, the message key. Most go through the validate helper, which passes
 * no entity and empty maps, so only the value can decide the result. The discount test instead
 * builds an Entity and a config entry, because that validator reads a sibling field as well as the
 * value.
 */
package io.lanrara.openadmin.server.service.persistence.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidationResult;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidator;
import org.junit.jupiter.api.Test;

/**
 * The validators the entity fields are configured with: a bad value is refused with its message, a good one passes.
 */
class FieldValidatorsTest {

    @Test
    void cronExpressionMustBeAQuartzCron() {
        // A six-field expression ending in ? must pass, while free text must fail with the
        // validator's own INVALID_EXPRESSION constant.
        assertTrue(validate(new CronExpressionValidator(), "0 0 3 * * ?").isValid());
        PropertyValidationResult bad = validate(new CronExpressionValidator(), "every day");
        assertFalse(bad.isValid());
        assertEquals(CronExpressionValidator.INVALID_EXPRESSION, bad.getErrorMessage());
        // A lone space is refused, so blank input gets no pass as "no value".
        assertFalse(validate(new CronExpressionValidator(), " ").isValid());
    }

    @Test
    void regexValueMustCompile() {
        assertTrue(validate(new IsRegexValueValidator(), "^[a-z]+$").isValid());
        // The empty pattern passes because an empty string compiles as a regular expression.
        assertTrue(validate(new IsRegexValueValidator(), "").isValid());
        // The group opened by the parenthesis is never closed, so compiling fails and the value is
        // refused.
        assertFalse(validate(new IsRegexValueValidator(), "([a-z").isValid());
    }

    @Test
    void templatePathMustBeRelative() {
        assertTrue(validate(new TemplatePathPropertyValidator(), "snippets/banner").isValid());
        // A value with a scheme and host is absolute, so it must be refused with the relative-url
        // message key checked below.
        PropertyValidationResult absolute = validate(new TemplatePathPropertyValidator(), "http://example.com/x");
        assertFalse(absolute.isValid());
        assertEquals("error.message.template.path.should.relative.url", absolute.getErrorMessage());
    }

    @Test
    void percentDiscountMustBeAtMostHundred() {
        Entity entity = new Entity();
        entity.addProperty(new Property("discountType", "PERCENT_OFF"));
        // OTHER_FIELDS names the sibling property, discountType, that the validator reads from the
        // entity; here it says PERCENT_OFF, which makes the value a percentage.
        Map<String, String> config = Collections.singletonMap("OTHER_FIELDS", "discountType");
        DiscountValuePropertyValidator validator = new DiscountValuePropertyValidator();
        // Together with the two calls below, this pins both ends of the accepted range: 15 passes,
        // while 150 and 0 fail.
        assertTrue(validator.validate(entity, null, Collections.emptyMap(), config, null, "value", "15", true).isValid());
        PropertyValidationResult over = validator.validate(entity, null, Collections.emptyMap(), config, null, "value", "150", true);
        assertFalse(over.isValid());
        assertEquals("error.message.field.must.be.an.under.hundred.percent", over.getErrorMessage());
        // Zero is refused too, so the check is more than a ceiling at one hundred.
        assertFalse(validator.validate(entity, null, Collections.emptyMap(), config, null, "value", "0", true).isValid());
    }

    /**
     * Passes no entity, no metadata and empty maps, under a fixed property name, so only the value
     * reaches the validator.
     */
    private static PropertyValidationResult validate(PropertyValidator validator, String value) {
        return validator.validate(null, null, Collections.emptyMap(), Collections.emptyMap(), null, "field", value, true);
    }
}
