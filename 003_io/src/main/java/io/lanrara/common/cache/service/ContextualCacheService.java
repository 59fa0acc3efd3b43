package io.lanrara.common.cache.service;

import java.util.Map;

/**
 * A service that caches values it computes per context (e.g. dashboard figures per site and period) in one
 * cache region. When the region's data changes, the item's key is evicted through {@link #evict}.
 *
 * @param <K> what an item is computed for
 * @param <V> the cached value
 */
public interface ContextualCacheService<K, V> {

    /**
     * @return the cache region the service keeps its values in
     */
    String getCacheName();

    /**
     * @return the cache key of the item for that context
     */
    String getCacheKey(K entity, Map context);

    /**
     * @return the cached value of the item for that context (null when not cached)
     */
    V get(K entity, Map context);

    /**
     * @return a freshly computed value of the item for that context
     */
    V bakeCacheItem(K entity, Map context);

    /**
     * Removes one cached item
     *
     * @return whether the eviction went through
     */
    boolean evict(String cacheKey);
}
