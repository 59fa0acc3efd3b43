/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;

import org.dalnovan.common.money.Money;

/**
 * Turns admin property texts into field values and back. Dates travel as "yyyy-MM-dd'T'HH:mm:ss" (a date alone as
 * "yyyy-MM-dd"); a space instead of the 'T' and a time without seconds are accepted. A blank text is null.
 */
public final class PropertyValueConverter {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private PropertyValueConverter() {
    }

    public static boolean isBasicType(Class<?> type) {
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class
                || type == Character.class || type.isEnum() || type == Money.class || isTemporal(type);
    }

    public static boolean isTemporal(Class<?> type) {
        return Date.class.isAssignableFrom(type) || Calendar.class.isAssignableFrom(type) || type == LocalDateTime.class
                || type == LocalDate.class || type == LocalTime.class || type == Instant.class || type == ZonedDateTime.class
                || type == OffsetDateTime.class;
    }

    /**
     * @return the value as admin text, or null
     */
    public static String toText(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof Money) {
            BigDecimal amount = ((Money) value).getAmount();
            return amount == null ? null : amount.toPlainString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof LocalDate) {
            return value.toString();
        }
        if (value instanceof LocalDateTime) {
            return DATE_TIME.format((LocalDateTime) value);
        }
        if (value instanceof LocalTime) {
            return value.toString();
        }
        if (value instanceof Date) {
            if (value instanceof java.sql.Date) {
                return value.toString();
            }
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format((Date) value);
        }
        if (value instanceof Calendar) {
            return toText(((Calendar) value).getTime());
        }
        if (value instanceof Instant) {
            return DATE_TIME.format(LocalDateTime.ofInstant((Instant) value, ZoneId.systemDefault()));
        }
        if (value instanceof ZonedDateTime) {
            return DATE_TIME.format(((ZonedDateTime) value).toLocalDateTime());
        }
        if (value instanceof OffsetDateTime) {
            return DATE_TIME.format(((OffsetDateTime) value).toLocalDateTime());
        }
        return value.toString();
    }

    /**
     * @return the text converted to the type (a primitive type gets its zero for a blank text)
     * @throws IllegalArgumentException when the text is not a value of the type
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object fromText(String text, Class<?> type) {
        if (text == null || (text.trim().isEmpty() && type != String.class)) {
            return type.isPrimitive() ? primitiveZero(type) : null;
        }
        String t = type == String.class ? text : text.trim();
        try {
            if (type == String.class) {
                return t;
            }
            if (type == Long.class || type == long.class) {
                return Long.valueOf(t);
            }
            if (type == Integer.class || type == int.class) {
                return Integer.valueOf(t);
            }
            if (type == Short.class || type == short.class) {
                return Short.valueOf(t);
            }
            if (type == Byte.class || type == byte.class) {
                return Byte.valueOf(t);
            }
            if (type == Double.class || type == double.class) {
                return Double.valueOf(t);
            }
            if (type == Float.class || type == float.class) {
                return Float.valueOf(t);
            }
            if (type == BigDecimal.class) {
                return new BigDecimal(t);
            }
            if (type == BigInteger.class) {
                return new BigInteger(t);
            }
            if (type == Money.class) {
                return new Money(new BigDecimal(t));
            }
            if (type == Boolean.class || type == boolean.class) {
                if ("true".equalsIgnoreCase(t) || "on".equalsIgnoreCase(t) || "1".equals(t) || "y".equalsIgnoreCase(t)) {
                    return Boolean.TRUE;
                }
                if ("false".equalsIgnoreCase(t) || "off".equalsIgnoreCase(t) || "0".equals(t) || "n".equalsIgnoreCase(t)) {
                    return Boolean.FALSE;
                }
                throw new IllegalArgumentException("Not a boolean: " + t);
            }
            if (type == Character.class || type == char.class) {
                return t.charAt(0);
            }
            if (type.isEnum()) {
                return Enum.valueOf((Class<Enum>) type, t);
            }
            if (isTemporal(type)) {
                return toTemporal(t, type);
            }
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("'" + text + "' is not a value of " + type.getSimpleName(), e);
        }
        throw new IllegalArgumentException("Unsupported type " + type.getName());
    }

    private static Object toTemporal(String t, Class<?> type) {
        LocalDateTime dateTime = parseDateTime(t);
        if (type == LocalDateTime.class) {
            return dateTime;
        }
        if (type == LocalDate.class) {
            return dateTime.toLocalDate();
        }
        if (type == LocalTime.class) {
            return t.contains("-") ? dateTime.toLocalTime() : LocalTime.parse(t);
        }
        Instant instant = dateTime.atZone(ZoneId.systemDefault()).toInstant();
        if (type == Instant.class) {
            return instant;
        }
        if (type == ZonedDateTime.class) {
            return dateTime.atZone(ZoneId.systemDefault());
        }
        if (type == OffsetDateTime.class) {
            return dateTime.atZone(ZoneId.systemDefault()).toOffsetDateTime();
        }
        if (type == java.sql.Date.class) {
            return java.sql.Date.valueOf(dateTime.toLocalDate());
        }
        if (type == Timestamp.class) {
            return Timestamp.valueOf(dateTime);
        }
        if (Calendar.class.isAssignableFrom(type)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(Date.from(instant));
            return calendar;
        }
        return Date.from(instant);
    }

    private static LocalDateTime parseDateTime(String t) {
        String s = t.replace(' ', 'T');
        if (!s.contains("T")) {
            return LocalDate.parse(s).atStartOfDay();
        }
        return LocalDateTime.parse(s);
    }

    private static Object primitiveZero(Class<?> type) {
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == char.class) {
            return '\0';
        }
        return fromText("0", type);
    }
}
