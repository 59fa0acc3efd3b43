/*
 * Declares a metadata cache: buildCacheKey derives a key from a ceiling entity's class name, and
 * that key is used to read, add and invalidate per-entity field-metadata maps, while useCache and
 * clearMetadataCache act on the cache as a whole.
 */
package org.dalnovan.admin.server.service;

import java.util.Map;

import org.dalnovan.openadmin.dto.FieldMetadata;

/**
 * Cache of SKU field metadata, keyed by a cache key.
 */
@Deprecated
public interface SkuMetadataCacheService {

    public boolean useCache();

    public Map<String, Map<String, FieldMetadata>> getEntireCache();

    public String buildCacheKey(String ceilingEntityFullyQualifiedClassname);

    public void clearMetadataCache();

    public Map<String, FieldMetadata> getFromCache(String cacheKey);

    public boolean addToCache(String cacheKey, Map<String, FieldMetadata> fieldMetadata);

    public void invalidateFromCache(String cacheKey);

}
