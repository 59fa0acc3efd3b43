package io.lanrara.common.presentation;

import io.lanrara.common.presentation.client.MaskingType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Masks personal values (names, e-mail addresses, phone numbers) shown in admin lists.
 * A rule is looked up by entity class and property; without one for the class, the property name decides
 * (name → FULL_NAME 1, e-mail → EMAIL 2, phone → BEFORE_RIGHT 4). Other properties are shown as they are.
 */
public class MaskingHelper {

    private static final Map<String, Rule> CLASS_RULES = new ConcurrentHashMap<>();

    private MaskingHelper() {
    }

    /**
     * Sets the rule of one property of one entity class (overrides the rule by property name).
     */
    public static void registerRule(String className, String propertyName, MaskingType maskingType, int padding) {
        CLASS_RULES.put(className + "#" + propertyName, new Rule(maskingType, padding));
    }

    /**
     * @return the value masked by the rule of that property, or the value itself when no rule applies
     */
    public static String getMaskedValue(String className, String propertyName, String value) {
        if (StringUtils.isEmpty(value) || StringUtils.isEmpty(propertyName)) {
            return value;
        }
        Rule rule = CLASS_RULES.get(className + "#" + propertyName);
        if (rule == null) {
            rule = getRuleByPropertyName(StringUtils.substringAfterLast("." + propertyName, "."));
        }
        return rule == null ? value : MaskingType.getMaskingResult(value, rule.maskingType, rule.padding);
    }

    private static Rule getRuleByPropertyName(String propertyName) {
        String name = StringUtils.lowerCase(propertyName);
        if (StringUtils.contains(name, "email")) {
            return new Rule(MaskingType.EMAIL, 2);
        }
        if (StringUtils.contains(name, "phone") || StringUtils.contains(name, "mobile")) {
            return new Rule(MaskingType.BEFORE_RIGHT, 4);
        }
        if (StringUtils.equalsAny(name, "name", "fullname", "firstname", "lastname", "receivername", "sendername")) {
            return new Rule(MaskingType.FULL_NAME, 1);
        }
        return null;
    }

    private static final class Rule {
        private final MaskingType maskingType;
        private final int padding;

        private Rule(MaskingType maskingType, int padding) {
            this.maskingType = maskingType;
            this.padding = padding;
        }
    }
}
