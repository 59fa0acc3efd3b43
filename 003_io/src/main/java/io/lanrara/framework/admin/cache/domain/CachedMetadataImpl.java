/*
 * JPA entity for one cached admin metadata entry, found through an indexed cache key of up to 500
 * characters and owning a list of field entries. The field rows carry the foreign key CM_ID
 * through CachedMetadataFieldImpl.cachedMetadata. Every persistence operation on this record
 * cascades to the fields in its list. The entity and its field collection both use the read-write
 * second-level cache region shared with the field entity.
 */
package io.lanrara.framework.admin.cache.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "T_ADMIN_CACHED_METADATA")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blAdminCachedMetadata")
@Description(name = "Admin 메타데이터 Cache", comment = "관리자도구(OpenAdmin)에서 생성한 엔티티의 metadata 정보를 캐싱한다.")
public class CachedMetadataImpl implements CachedMetadata {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CachedMetadata", columnName = "CM_ID")
    protected Long id;

    /**
     * Capped at 500 characters by the column definition, so a longer generated key will not fit
     * the column.
     */
    @Column(name = "CACHE_KEY", length = 500)
    @IndexField
    @Description(name = "캐시 Key", comment = "Admin 에서 PersistencePackageRequest 정보를 이용해 캐시 키를 만든다.")
    protected String cacheKey;

    /**
     * The inverse side of the field's cachedMetadata. Adding a field here cascades its save, but
     * its CM_ID is written only if that field's setCachedMetadata was also given this record. The
     * list starts empty, so a new record never returns null.
     */
    @OneToMany(mappedBy = "cachedMetadata",
            targetEntity = CachedMetadataFieldImpl.class, cascade = CascadeType.ALL)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blAdminCachedMetadata")
    protected List<CachedMetadataField> cachedMetadataFields = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    @Override
    public List<CachedMetadataField> getCachedMetadataFields() {
        return cachedMetadataFields;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setCacheKey(final String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * Replaces the list reference itself. Each element still needs its back-reference set for the
     * link to be stored.
     */
    @Override
    public void setCachedMetadataFields(final List<CachedMetadataField> cachedMetadataFields) {
        this.cachedMetadataFields = cachedMetadataFields;
    }

}
