package io.lanrara.common.cache.domain;

import io.lanrara.common.jpa.domain.template.Historical;

import java.util.List;

/**
 * One queued request to evict cached data on every node (or on one node). It names an entity instance
 * (entity class and id, with the collections that hang off it), a cache region and key, or, with evictAll
 * and no region, every cache of the node.
 */
public interface CachedItem extends Historical {

    String getEntityClassName();

    void setEntityClassName(String entityClassName);

    String getCacheRegion();

    void setCacheRegion(String cacheRegion);

    Long getItemId();

    void setItemId(Long itemId);

    /**
     * The key to remove from the region, when it is not a number
     */
    String getCacheKey();

    void setCacheKey(String cacheKey);

    /**
     * Whether the region is a contextual (computed per context) cache
     */
    Boolean getContextual();

    void setContextual(Boolean contextual);

    /**
     * Whether the whole region (or, without a region, every cache) is to be emptied
     */
    Boolean getEvictAll();

    void setEvictAll(Boolean evictAll);

    /**
     * The node the request is for; null for every node
     */
    String getTargetNodeKey();

    void setTargetNodeKey(String targetNodeKey);

    List<CachedItemCollection> getCachedItemCollections();

    void setCachedItemCollections(List<CachedItemCollection> cachedItemCollections);
}
