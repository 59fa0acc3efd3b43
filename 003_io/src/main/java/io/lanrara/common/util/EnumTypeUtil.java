/*
 * Static helpers that look up, list, map and compare enumeration constants. Lookup by type string
 * covers three families: EnumType subclasses go through EnumType.getInstance,
 * BroadleafEnumerationType classes through a reflective getInstance(String), and plain Java enums
 * match by name or toString. Any other class, and any miss, returns the default.
 */
package io.lanrara.common.util;

import io.lanrara.common.enumeration.EnumType;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.BroadleafEnumerationType;
import org.springframework.util.ReflectionUtils;

@SuppressWarnings({"rawtypes", "unchecked"})
public class EnumTypeUtil {

    public static <T> T getEnumType(Class<T> clazz, String type) {
        return getEnumType(clazz, type, null);
    }

    /**
     * type 에 해당하는 상수. 없거나 type 이 비어 있으면 defaultValue. (java enum 이면 이름으로 찾는다)
     */
    public static <T> T getEnumType(Class<T> clazz, String type, T defaultValue) {
        if (clazz == null || StringUtils.isBlank(type)) {
            return defaultValue;
        }
        T enumType = null;
        if (EnumType.class.isAssignableFrom(clazz)) {
            enumType = clazz.cast(EnumType.getInstance((Class<? extends EnumType>) clazz, type));
        } else if (BroadleafEnumerationType.class.isAssignableFrom(clazz)) {
            // findMethod returns null when the class has no getInstance(String). Invoking with a
            // null target works only because that method is static.
            Method getInstance = ReflectionUtils.findMethod(clazz, "getInstance", String.class);
            enumType = getInstance == null ? null : (T) ReflectionUtils.invokeMethod(getInstance, null, type);
        } else if (clazz.isEnum()) {
            for (T constant : clazz.getEnumConstants()) {
                // Either the constant's name or its toString can match, and the first match in
                // declaration order wins.
                if (((Enum) constant).name().equals(type) || constant.toString().equals(type)) {
                    enumType = constant;
                    break;
                }
            }
        }
        // A type that matches nothing, such as a misspelled one, yields defaultValue rather than
        // null.
        return enumType == null ? defaultValue : enumType;
    }

    public static String getType(EnumType enumType) {
        return enumType == null ? null : enumType.getType();
    }

    public static <T extends EnumType> List<T> getTypes(Class<T> clazz) {
        return EnumType.getTypes(clazz);
    }

    /**
     * type 값을 키로 하는 상수 맵 (order 순)
     */
    public static <T extends EnumType> Map<String, T> getTypeMap(Class<T> clazz) {
        // LinkedHashMap keeps the order getTypes returns. If two constants share a type string,
        // the later one replaces the earlier.
        Map<String, T> map = new LinkedHashMap<>();
        for (T enumType : getTypes(clazz)) {
            map.put(enumType.getType(), enumType);
        }
        return map;
    }

    public static boolean equals(EnumType a, EnumType b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // Both the type string and class compatibility must hold. A subclass constant equals a
        // base constant with the same type, but a SiteType never equals a TemplateFileType even if
        // their type strings matched.
        return StringUtils.equals(a.getType(), b.getType())
                && (a.getClass().isAssignableFrom(b.getClass()) || b.getClass().isAssignableFrom(a.getClass()));
    }

    /**
     * enumType 이 types 중 하나와 같은지 여부
     */
    public static boolean contains(EnumType enumType, Object... types) {
        if (enumType == null || types == null) {
            return false;
        }
        for (Object type : types) {
            // Entries that are not EnumType, such as plain strings, are skipped, so
            // contains(SiteType.ADMIN, "ADMIN") is false.
            if (type instanceof EnumType && equals(enumType, (EnumType) type)) {
                return true;
            }
        }
        return false;
    }
}
