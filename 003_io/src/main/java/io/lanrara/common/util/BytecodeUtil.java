/*
 * Checks by name whether a class loads and is assignable to the given type, answering false rather
 * than throwing when the name is blank, the type is null or loading fails.
 */
package io.lanrara.common.util;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.ClassUtils;

public class BytecodeUtil {

    /**
     * className 의 클래스가 type 을 구현(상속)하는지 여부. 클래스를 찾지 못하면 false.
     */
    public static boolean isImplements(String className, Class<?> type) {
        if (StringUtils.isBlank(className) || type == null) {
            return false;
        }
        try {
            Class<?> clazz = ClassUtils.forName(className, ClassUtils.getDefaultClassLoader());
            // True also when the class is the type itself, not only for subclasses or
            // implementations.
            return type.isAssignableFrom(clazz);
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
