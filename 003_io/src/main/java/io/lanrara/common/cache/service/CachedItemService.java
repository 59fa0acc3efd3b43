package io.lanrara.common.cache.service;

/**
 * Queues cache evictions (as {@link io.lanrara.common.cache.domain.CachedItem} rows) that every running node
 * applies to its own caches; see CacheControlService.
 */
public interface CachedItemService {

    /**
     * Queues emptying a whole region
     */
    void scheduleEvictCacheRegion(String cacheRegion);

    /**
     * Queues emptying a whole region, marked as contextual or not
     */
    void scheduleEvictCacheRegion(String cacheRegion, boolean contextual);

    /**
     * Queues removing one key from a region; a null key empties the whole region
     */
    void scheduleEvictCacheRegion(String cacheRegion, String cacheKey);

    /**
     * Queues removing one key from a region, marked as contextual or not; a null key empties the whole region
     */
    void scheduleEvictCacheRegion(String cacheRegion, String cacheKey, boolean contextual);

    /**
     * Queues emptying every cache of one node, or of every node when the node key is blank
     */
    void scheduleEvictAllCache(String nodeKey);
}
