/*
 * String helpers for joining, splitting, trimming, URL-decoding and snake-casing, built on Commons
 * Lang. Both mergeWithWordFix overloads feed each word through addFixedWords, which splits on
 * commas, drops blanks and wraps each remaining piece in prefix and suffix.
 * getMultipleStringValues hands its no-empties case to splitWithNonEmpty. Several methods turn
 * null input into an empty string or array, while mergeWithSplitCode, decodeUrl and
 * camelCaseToSnakeCase return null for null.
 */
package io.lanrara.common.util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class StringUtil {

    /**
     * 주어진 문자열들을 그대로 이어 붙인다. null 은 건너뛴다.
     */
    public static String merge(String... values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (String value : values) {
                if (value != null) {
                    sb.append(value);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 값들을 separator 로 이어 붙인다.
     */
    public static String merge(Collection<?> values, String separator) {
        if (values == null) {
            return "";
        }
        // StringUtils.join renders null elements as empty text, so [a, null, b] with "," gives
        // "a,,b".
        return StringUtils.join(values, separator);
    }

    /**
     * 값들을 splitCode 로 이어 붙인다. values 가 null 이면 null.
     */
    public static String mergeWithSplitCode(String splitCode, String[] values) {
        if (values == null) {
            return null;
        }
        return StringUtils.join(values, splitCode);
    }

    /**
     * 각 단어 앞뒤에 prefix, suffix 를 붙여 separator 로 이어 붙인다. (예: ", ", "#", "" → "#a, #b")
     */
    public static String mergeWithWordFix(String separator, String prefix, String suffix, Collection<?> words) {
        List<String> fixed = new ArrayList<>();
        if (words != null) {
            for (Object word : words) {
                addFixedWords(fixed, word, prefix, suffix);
            }
        }
        return StringUtils.join(fixed, separator);
    }

    /**
     * 각 단어 앞뒤에 prefix, suffix 를 붙여 separator 로 이어 붙인다. 쉼표로 구분된 문자열은 단어별로 나눈다.
     */
    public static String mergeWithWordFix(String separator, String prefix, String suffix, Object... words) {
        List<String> fixed = new ArrayList<>();
        if (words != null) {
            for (Object word : words) {
                // A Collection argument is flattened one level: separator ", ", prefix "#" and
                // arguments ("a", a list holding "b, c") give "#a, #b, #c".
                if (word instanceof Collection) {
                    for (Object w : (Collection<?>) word) {
                        addFixedWords(fixed, w, prefix, suffix);
                    }
                } else {
                    addFixedWords(fixed, word, prefix, suffix);
                }
            }
        }
        return StringUtils.join(fixed, separator);
    }

    private static void addFixedWords(List<String> fixed, Object word, String prefix, String suffix) {
        if (word == null) {
            return;
        }
        // Splitting on ',' already drops empty tokens, and the blank check removes whitespace-only
        // ones, so "x, ,y" adds only x and y.
        for (String w : StringUtils.split(word.toString(), ',')) {
            if (StringUtils.isNotBlank(w)) {
                fixed.add(StringUtils.defaultString(prefix) + w.trim() + StringUtils.defaultString(suffix));
            }
        }
    }

    /**
     * 빈 값을 뺀 split 결과
     */
    public static String[] splitWithNonEmpty(String value, String separator) {
        List<String> values = new ArrayList<>();
        // The separator is matched as a whole string, not as a set of characters.
        for (String v : StringUtils.splitByWholeSeparator(value, separator)) {
            if (StringUtils.isNotBlank(v)) {
                values.add(v.trim());
            }
        }
        return values.toArray(new String[0]);
    }

    /**
     * 쉼표로 구분된 여러 값. includeEmpty 가 false 이면 빈 값은 뺀다.
     */
    public static String[] getMultipleStringValues(String value, boolean includeEmpty) {
        if (value == null) {
            return new String[0];
        }
        if (includeEmpty) {
            // Empty tokens are kept here, so "a,,b" gives ["a", "", "b"] and " , " gives ["", ""].
            String[] values = StringUtils.splitPreserveAllTokens(value, ',');
            for (int i = 0; i < values.length; i++) {
                values[i] = values[i].trim();
            }
            return values;
        }
        return splitWithNonEmpty(value, ",");
    }

    public static String[] trim(String[] values) {
        if (values == null) {
            return new String[0];
        }
        String[] trimmed = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // Null elements stay null after trimming, unlike a null array, which becomes an empty
            // one.
            trimmed[i] = StringUtils.trim(values[i]);
        }
        return trimmed;
    }

    public static boolean contains(String value, String[] values) {
        return ArrayUtils.contains(values, value);
    }

    /**
     * URL 인코딩(UTF-8)된 값을 푼다. 풀 수 없으면 그대로 돌려준다.
     */
    public static String decodeUrl(String value) {
        if (value == null) {
            return null;
        }
        try {
            // URLDecoder turns "+" into a space and "%2F" into "/"; a malformed escape such as
            // "%zz" throws, and the raw value is returned instead.
            return URLDecoder.decode(value, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * camelCase (PascalCase) → snake_case. upperCase 이면 대문자로. (예: ProductOption → PRODUCT_OPTION)
     */
    public static String camelCaseToSnakeCase(String value, boolean upperCase) {
        if (StringUtils.isEmpty(value)) {
            return value;
        }
        StringBuilder sb = new StringBuilder();
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // An underscore goes before a capital that follows a lowercase letter or digit, or
            // that ends a run of capitals before a lowercase letter. In upper case, "HTMLParser"
            // gives "HTML_PARSER" and "item2Code" gives "ITEM2_CODE". An existing "_" before the
            // capital prevents a double underscore.
            if (Character.isUpperCase(c) && i > 0 && chars[i - 1] != '_') {
                char prev = chars[i - 1];
                boolean nextIsLower = i + 1 < chars.length && Character.isLowerCase(chars[i + 1]);
                if (Character.isLowerCase(prev) || Character.isDigit(prev) || (Character.isUpperCase(prev) && nextIsLower)) {
                    sb.append('_');
                }
            }
            sb.append(c);
        }
        return upperCase ? sb.toString().toUpperCase() : sb.toString().toLowerCase();
    }
}
