/*
 * JPA entity holding one field's admin metadata, linked to its owning CachedMetadataImpl and
 * cached in the same read-write second-level cache region. The FieldMetadata object is never
 * stored as is. setFieldMetadata records its runtime class name and its JSON text.
 * getFieldMetadata builds a new object from those two columns on every call. Errors on either path
 * are printed and swallowed, so callers get null or an unchanged JSON column instead of an
 * exception.
 */
package io.lanrara.framework.admin.cache.domain;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.JsonUtil;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.openadmin.dto.FieldMetadata;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "T_ADMIN_CACHED_METADATA_FIELD")
@Description(name = "필드 메타데이터 Cache", comment = "관리자도구(OpenAdmin)에서 생성한 엔티티의 필드 별 metadata 정보")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blAdminCachedMetadata")
public class CachedMetadataFieldImpl implements CachedMetadataField {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CachedMetadataField", columnName = "CMF_ID")
    protected Long id;

    /**
     * Owning side of the link: this reference is what writes the CM_ID column, so the parent's
     * field list alone does not persist the link.
     */
    @ManyToOne(targetEntity = CachedMetadataImpl.class)
    @JoinColumn(name = "CM_ID")
    @Description(name = "CachedMetadata ID", comment = "매핑된 CachedMetadata.id")
    protected CachedMetadata cachedMetadata;

    @Column(name = "FIELD_KEY")
    @IndexField
    @Description(name = "필드 Key", comment = "엔티티의 필드 이름")
    protected String key;

    @Column(name = "METADATA_CLASS")
    @Description(name = "필드 클래스", comment = "필드가 실제 어떤 클래스의 인스턴스인지")
    protected String fieldMetadataClass;

    /**
     * JSON text of the FieldMetadata, kept in a text column and read back together with
     * fieldMetadataClass.
     */
    @Column(name = "FIELD_METADATA")
    @Text
    @Description(name = "메타데이터", comment = "필드 메타데이터를 ToString 한 정보 - OpenAdmin 의 Property.metadata 를 Serialize 해 저장하고, 필요할 때 다시 Property.metadata 정보로 DeSerialize 한다.")
    protected String metadata;

    @Override
    public FieldMetadata getFieldMetadata() {
        // With no stored JSON there is nothing to rebuild, so the result is null without loading
        // any class.
        if (metadata == null)
            return null;

        try {
            // The recorded class must be loadable and must have an accessible no-argument
            // constructor, because an empty instance of it goes to JsonUtil with the JSON. A null
            // or unknown class name ends in the catch below, and the method returns null.
            Class<?> metadataClass = Class.forName(fieldMetadataClass);
            return (FieldMetadata) JsonUtil.getObjectFromJson(metadata, metadataClass.newInstance());
        } catch (Exception e) {
            // Any failure, including a failed cast to FieldMetadata, is only printed, and the
            // method falls through to return null.
            ExceptionUtil.printStackTrace(e);
        }

        return null;
    }

    @Override
    public void setFieldMetadata(FieldMetadata metadata) {
        // The argument must be non-null, since getClass() is called on it before anything else.
        // The class name is recorded first, so that getFieldMetadata can later rebuild the same
        // concrete subtype.
        fieldMetadataClass = metadata.getClass().getName();
        try {
            // If serialization fails, the error is printed and the previous JSON stays in place.
            this.metadata = JsonUtil.getJsonFromObject(metadata);
        } catch (JsonProcessingException e) {
            ExceptionUtil.printStackTrace(e);
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public CachedMetadata getCachedMetadata() {
        return cachedMetadata;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getFieldMetadataClass() {
        return fieldMetadataClass;
    }

    /**
     * Raw JSON accessor outside the interface, useful where the stored text is needed without
     * rebuilding the object.
     */
    public String getMetadata() {
        return metadata;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setCachedMetadata(final CachedMetadata cachedMetadata) {
        this.cachedMetadata = cachedMetadata;
    }

    @Override
    public void setKey(final String key) {
        this.key = key;
    }

    @Override
    public void setFieldMetadataClass(final String fieldMetadataClass) {
        this.fieldMetadataClass = fieldMetadataClass;
    }

    /**
     * Sets the JSON directly without touching fieldMetadataClass, so the caller must keep the two
     * consistent for getFieldMetadata to work.
     */
    public void setMetadata(final String metadata) {
        this.metadata = metadata;
    }

}
