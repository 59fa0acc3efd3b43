/*
 * Contract for a per-node eviction record: the server node name and the last evicted id.
 */
package io.lanrara.framework.admin.cache.domain;

import io.lanrara.common.jpa.domain.template.Historical;

public interface EvictMetadataCacheHistory extends Historical {
    public String getNode();

    public void setNode(String node);

    public Long getLastEvictedId();

    public void setLastEvictedId(Long lastEvictedId);
}
