/*
 * Stores and looks up field metadata maps by a string cache key, and clears or schedules clearing
 * of the metadata cache.
 */
package io.lanrara.framework.admin.service;

import java.util.Map;

import org.dalnovan.openadmin.dto.FieldMetadata;

public interface CachedMetadataService {
    Map<String, FieldMetadata> getCachedFieldMetadata(String cacheKey);
    void saveCachedFieldMetadata(String cacheKey, Map<String, FieldMetadata> metadataMap);

    void evictMetadataCache();
    void scheduleEvictMetadataCache();

    /**
     * By default no class is excluded; implementations may override this with their own test.
     */
    default boolean isExcludedCacheTarget(Class<?> ceilingClass){
        return false;
    }
}
