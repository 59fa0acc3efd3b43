package io.lanrara.common.cache.service;

/**
 * Queues the eviction of an entity instance's cached data on every node.
 * Implemented by io.lanrara.framework.admin.cache.service.CacheEvictServiceImpl (bean rcmCacheEvictService).
 */
public interface CacheEvictService {

    /**
     * Records a {@link io.lanrara.common.cache.domain.CachedItem} for the entity of that class and id, with the
     * ids of the collections hanging off it, so that every node evicts them.
     *
     * @param className entity class name
     * @param itemId    entity id
     */
    void addEvictQueue(String className, Long itemId);
}
