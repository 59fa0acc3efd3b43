package io.lanrara.common.cache.domain;

import java.io.Serializable;

/**
 * A collection of the entity named by a {@link CachedItem}, whose cached data is evicted with it.
 */
public interface CachedItemCollection extends Serializable {

    Long getId();

    CachedItem getCachedItem();

    void setCachedItem(CachedItem cachedItem);

    String getCacheRegion();

    void setCacheRegion(String cacheRegion);

    /**
     * The collection role (owner entity name + "." + property)
     */
    String getRole();

    void setRole(String role);

    /**
     * Id of one element row of the collection
     */
    Long getCollectionId();

    void setCollectionId(Long collectionId);
}
