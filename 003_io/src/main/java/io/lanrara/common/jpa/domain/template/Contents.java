/*
 * Gives an entity content and tags accessors as default methods that reach the implementing
 * class's own fields of those names by reflection, so the entity needs no accessors of its own. A
 * read returns null when the field is missing, and a write throws.
 */
package io.lanrara.common.jpa.domain.template;

import java.lang.reflect.Field;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 본문과 태그를 갖는 엔티티. 값은 엔티티의 같은 이름 필드 (content, tags) 에 담긴다.
 */
public interface Contents {

    default String getContent() {
        // The field must hold a String, or this cast throws ClassCastException.
        return (String) readTemplateField(this, "content");
    }

    default void setContent(String content) {
        writeTemplateField(this, "content", content);
    }

    /**
     * 쉼표로 구분된 태그들
     */
    default String getTags() {
        return (String) readTemplateField(this, "tags");
    }

    default void setTags(String tags) {
        writeTemplateField(this, "tags", tags);
    }

    /**
     * The lookup covers the runtime class and its superclasses, including non-public fields
     * (forceAccess true).
     */
    private static Object readTemplateField(Object entity, String fieldName) {
        Field field = FieldUtils.getField(entity.getClass(), fieldName, true);
        return field == null ? null : ReflectionUtils.getField(field, entity);
    }

    private static void writeTemplateField(Object entity, String fieldName, Object value) {
        Field field = FieldUtils.getField(entity.getClass(), fieldName, true);
        // Throwing here stops a set value from being silently dropped on an entity without the
        // field.
        if (field == null) {
            throw new IllegalStateException(entity.getClass().getName() + " has no field '" + fieldName + "' to hold " + fieldName);
        }
        ReflectionUtils.setField(field, entity, value);
    }
}
