/*
 * Holds an entity's Hibernate mapping in a Serializable wrapper that only hands it back.
 */
package io.lanrara.common.jpa.config.persistence.type;

import java.io.Serializable;

import org.hibernate.mapping.PersistentClass;

/**
 * 엔티티의 Hibernate 매핑 정보
 */
public class PersistentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Because it is transient, Java serialization skips it, and a deserialized copy holds null
     * here.
     */
    private final transient PersistentClass persistentClass;

    public PersistentInfo(PersistentClass persistentClass) {
        this.persistentClass = persistentClass;
    }

    public PersistentClass getPersistentClass() {
        return persistentClass;
    }
}
