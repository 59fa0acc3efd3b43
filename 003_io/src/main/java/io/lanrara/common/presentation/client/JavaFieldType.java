package io.lanrara.common.presentation.client;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Date;

/**
 * The Java type a field's value is held in, used to convert the text an admin typed.
 */
public enum JavaFieldType {

    STRING(String.class),
    INTEGER(Integer.class),
    LONG(Long.class),
    BOOLEAN(Boolean.class),
    BIG_DECIMAL(BigDecimal.class),
    DATE(Date.class),
    LOCAL_DATE_TIME(LocalDateTime.class);

    private final Class<?> javaType;

    JavaFieldType(Class<?> javaType) {
        this.javaType = javaType;
    }

    public Class<?> getJavaType() {
        return javaType;
    }

    /**
     * @return the type holding values of that class (primitives count as their wrapper); STRING for any other
     */
    public static JavaFieldType getJavaFieldType(Class<?> clazz) {
        if (clazz == null) {
            return STRING;
        }
        Class<?> type = org.apache.commons.lang3.ClassUtils.primitiveToWrapper(clazz);
        for (JavaFieldType fieldType : values()) {
            if (fieldType.javaType.isAssignableFrom(type)) {
                return fieldType;
            }
        }
        return STRING;
    }
}
