/*
 * Contract for one field entry of a CachedMetadata: its id, the owning record, the field key, the
 * name of the metadata's class, and the FieldMetadata object itself.
 */
package io.lanrara.framework.admin.cache.domain;

import org.dalnovan.openadmin.dto.FieldMetadata;

public interface CachedMetadataField{

    public Long getId();

    public CachedMetadata getCachedMetadata();

    public String getKey();

    public String getFieldMetadataClass();

    public FieldMetadata getFieldMetadata();

    public void setId(Long id);

    public void setCachedMetadata(CachedMetadata cachedMetadata);

    public void setKey(String key);

    public void setFieldMetadataClass(String fieldMetadataClass);

    public void setFieldMetadata(FieldMetadata fieldMetadata);
}
