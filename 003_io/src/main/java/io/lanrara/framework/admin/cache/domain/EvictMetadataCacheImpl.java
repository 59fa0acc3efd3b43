/*
 * JPA entity with a generated id as its only column, mapped to T_CACHED_METADATA with joined
 * inheritance. Per its description, it tracks the most recently evicted CachedMetadata, and each
 * node's history row keeps the latest of these ids it has handled.
 */
package io.lanrara.framework.admin.cache.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CACHED_METADATA")
@Description(name = "Admin 메타데이터 Evict 이력", comment = "가장 최근에 Evict 된 CachedMetadata 관리")
public class EvictMetadataCacheImpl implements EvictMetadataCache {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "EvictMetadataCache", columnName = "EVICT_ID")
    protected Long id;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Declared only on the class, not on EvictMetadataCache, so interface users cannot assign ids.
     */
    public void setId(final Long id) {
        this.id = id;
    }

}
