package io.lanrara.common.cache.domain;

import io.lanrara.common.jpa.domain.template.Historical;

import java.time.LocalDateTime;

/**
 * A running application node that keeps local caches. Each node registers itself, tells it is alive and
 * records up to which queued evict request ({@link CachedItem}) it has applied.
 */
public interface CacheNode extends Historical {

    /**
     * Unique key of the node (host and process)
     */
    String getNodeKey();

    void setNodeKey(String nodeKey);

    /**
     * SiteType type of the application the node runs (ADMIN for this back office)
     */
    String getSiteType();

    void setSiteType(String siteType);

    String getHostName();

    void setHostName(String hostName);

    /**
     * Id of the last CachedItem this node applied
     */
    Long getLastEvictedItemId();

    void setLastEvictedItemId(Long lastEvictedItemId);

    /**
     * When the node last told it is alive
     */
    LocalDateTime getLastActiveAt();

    void setLastActiveAt(LocalDateTime lastActiveAt);
}
