package io.lanrara.common.cache.service;

/**
 * Keeps this node's registration (CacheNode) and applies the queued cache evictions to its caches.
 */
public interface CacheControlService {

    /**
     * Removes the nodes that have not told they are alive for longer than the node expiry, and the queued
     * evictions older than the queue retention.
     */
    void purgeCacheNodes();
}
