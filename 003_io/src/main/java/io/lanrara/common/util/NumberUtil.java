/*
 * Parses strings into numbers through getBigDecimal, which trims, strips commas and returns the
 * default on blank or bad input. The Integer and Long parsers also fall back to the default on
 * fractions or overflow. Also checks for positive values and digit strings, and computes rounded
 * percentages.
 */
package io.lanrara.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class NumberUtil {

    public static Integer getInteger(String value, Integer defaultValue) {
        BigDecimal number = getBigDecimal(value, null);
        if (number == null) {
            return defaultValue;
        }
        try {
            // intValueExact throws on a fractional part or an out-of-range value, so "1.5" and
            // "3000000000" both give defaultValue, while "1,000" gives 1000.
            return number.intValueExact();
        } catch (ArithmeticException e) {
            return defaultValue;
        }
    }

    public static Long getLong(String value, Long defaultValue) {
        BigDecimal number = getBigDecimal(value, null);
        if (number == null) {
            return defaultValue;
        }
        try {
            return number.longValueExact();
        } catch (ArithmeticException e) {
            return defaultValue;
        }
    }

    public static Double getDouble(String value, Double defaultValue) {
        BigDecimal number = getBigDecimal(value, null);
        // A value too large for a double becomes infinity, not the default.
        return number == null ? defaultValue : number.doubleValue();
    }

    /**
     * 숫자가 아니면 null
     */
    public static BigDecimal getBigDecimal(String value) {
        return getBigDecimal(value, null);
    }

    public static BigDecimal getBigDecimal(String value, BigDecimal defaultValue) {
        if (StringUtils.isBlank(value)) {
            return defaultValue;
        }
        try {
            // Every comma is removed, not just thousands separators, so "1,2,3" parses as 123.
            return new BigDecimal(StringUtils.remove(value.trim(), ','));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isPositive(Integer value) {
        return value != null && value > 0;
    }

    /**
     * 0 이상의 정수인지 여부 (일련번호 판별)
     */
    public static boolean isNumeric(String value) {
        // isDigits rejects a sign or a decimal point, so "-1" and "1.0" fail, while a leading zero
        // as in "007" passes.
        return StringUtils.isNotEmpty(value) && NumberUtils.isDigits(value);
    }

    /**
     * value 가 base 의 몇 % 인지 (소수점 1자리, 반올림). base 가 없거나 0 이면 null.
     */
    public static Double getPercentage(Integer value, Integer base) {
        if (base == null || base == 0) {
            return null;
        }
        // A null value counts as 0. With HALF_UP at one decimal, 1 of 3 gives 33.3 and 2 of 3
        // gives 66.7.
        return BigDecimal.valueOf(value == null ? 0 : value)
                .multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(base), 1, RoundingMode.HALF_UP)
                .doubleValue();
    }
}
