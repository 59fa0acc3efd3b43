/*
 * Serializable contract for one cached admin metadata entry: an id, the string key the entry is
 * cached under, and the list of its per-field metadata entries.
 */
package io.lanrara.framework.admin.cache.domain;

import java.io.Serializable;
import java.util.List;

public interface CachedMetadata extends Serializable {

    public Long getId();

    public String getCacheKey();

    public List<CachedMetadataField> getCachedMetadataFields();

    public void setId(Long id);

    public void setCacheKey(String cacheKey);

    public void setCachedMetadataFields(List<CachedMetadataField> cachedMetadataFields);
}
