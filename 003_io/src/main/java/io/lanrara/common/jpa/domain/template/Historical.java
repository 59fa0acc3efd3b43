package io.lanrara.common.jpa.domain.template;

import java.lang.reflect.Field;
import java.time.LocalDateTime;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 만든 시각을 기록하는 엔티티. 엔티티의 createdAt 필드에 담기며, 처음 저장될 때 채워진다.
 * (io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory 가 채운다)
 */
public interface Historical {

    Long getId();

    default LocalDateTime getCreatedAt() {
        return (LocalDateTime) readTemplateField(this, "createdAt");
    }

    private static Object readTemplateField(Object entity, String fieldName) {
        Field field = FieldUtils.getField(entity.getClass(), fieldName, true);
        return field == null ? null : ReflectionUtils.getField(field, entity);
    }
}
