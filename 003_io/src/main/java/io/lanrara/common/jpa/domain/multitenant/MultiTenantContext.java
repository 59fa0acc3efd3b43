package io.lanrara.common.jpa.domain.multitenant;

import io.lanrara.common.enumeration.EnumType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.springframework.util.ClassUtils;

/**
 * 엔티티가 어떤 tenant 단위(사이트, 카탈로그, 사이트 마커 ...)로 나뉘는지 알려준다.
 * 유형의 type 값 (예: SITE_MARKER) 을 camelCase 로 바꾼 이름 (siteMarker) 의 필드를 가진 엔티티가 그 유형에 속한다.
 */
public class MultiTenantContext {

    private static final Map<String, Boolean> CACHE = new ConcurrentHashMap<>();

    /**
     * @param multiTenantType tenant 유형 (EnumType 이면 그 type, 아니면 toString 값을 쓴다)
     * @param className 엔티티 클래스 이름
     */
    public static boolean contains(Object multiTenantType, String className) {
        if (multiTenantType == null || StringUtils.isBlank(className)) {
            return false;
        }
        String type = multiTenantType instanceof EnumType ? ((EnumType<?>) multiTenantType).getType() : multiTenantType.toString();
        String fieldName = toFieldName(type);
        if (StringUtils.isEmpty(fieldName)) {
            return false;
        }
        return CACHE.computeIfAbsent(className + "#" + fieldName, key -> hasField(className, fieldName));
    }

    private static boolean hasField(String className, String fieldName) {
        try {
            Class<?> clazz = ClassUtils.forName(className, ClassUtils.getDefaultClassLoader());
            return FieldUtils.getField(clazz, fieldName, true) != null;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    private static String toFieldName(String type) {
        StringBuilder sb = new StringBuilder();
        for (String part : StringUtils.split(StringUtils.lowerCase(type), '_')) {
            sb.append(sb.length() == 0 ? part : StringUtils.capitalize(part));
        }
        return sb.toString();
    }
}
