package io.lanrara.common.jpa.domain.template;

import java.lang.reflect.Field;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 제목과 만든 관리자를 갖는 엔티티. 값은 엔티티의 같은 이름 필드 (title, createdBy) 에 담긴다.
 * createdBy 는 처음 저장될 때 현재 관리자 ID 로 채워진다.
 */
public interface EssentialEntity extends Historical {

    default String getTitle() {
        return (String) readTemplateField(this, "title");
    }

    default void setTitle(String title) {
        writeTemplateField(this, "title", title);
    }

    /**
     * 만든 관리자의 ID
     */
    default Long getCreatedBy() {
        return (Long) readTemplateField(this, "createdBy");
    }

    private static Object readTemplateField(Object entity, String fieldName) {
        Field field = FieldUtils.getField(entity.getClass(), fieldName, true);
        return field == null ? null : ReflectionUtils.getField(field, entity);
    }

    private static void writeTemplateField(Object entity, String fieldName, Object value) {
        Field field = FieldUtils.getField(entity.getClass(), fieldName, true);
        if (field == null) {
            throw new IllegalStateException(entity.getClass().getName() + " has no field '" + fieldName + "' to hold " + fieldName);
        }
        ReflectionUtils.setField(field, entity, value);
    }
}
