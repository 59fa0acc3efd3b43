package io.lanrara.common.jpa.config.transformer.dto;

import java.io.Serializable;

/**
 * 엔티티를 지우지 못하게 막는 참조: entityClass 의 property 가 지우려는 엔티티의 id 를 가리키면 지울 수 없다.
 */
public class RestrictOnDeleteDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Class<?> entityClass;
    private final String property;

    public RestrictOnDeleteDTO(Class<?> entityClass, String property) {
        this.entityClass = entityClass;
        this.property = property;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    /**
     * 지우려는 엔티티의 id 와 비교할 속성 경로 (예: "adminUser.id")
     */
    public String getProperty() {
        return property;
    }
}
