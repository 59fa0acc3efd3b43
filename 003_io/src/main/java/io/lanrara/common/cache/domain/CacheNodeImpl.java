/*
 * Stores each cache node as one row of T_CACHE_NODE: its key, site type, host, the id of the last
 * evict request it applied, and when it was last active. JPA reads and writes the fields directly,
 * because @Id sits on a field. The class has no logic beyond its accessors. JOINED inheritance
 * lets a subclass add its own columns in a separate table joined by id.
 */
package io.lanrara.common.cache.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CACHE_NODE")
@Description(name = "Cache node", comment = "Running application nodes that keep local caches, and how far each applied the evict queue")
public class CacheNodeImpl implements CacheNode {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "CacheNode", columnName = "NODE_ID")
    protected Long id;

    /**
     * Not null and unique, so the database refuses a second row with the same node key. A node
     * that registers again has to update its existing row.
     */
    @Column(name = "NODE_KEY", nullable = false, unique = true)
    @Description(name = "Node key", comment = "host and process of the node")
    protected String nodeKey;

    @Column(name = "SITE_TYPE")
    @Description(name = "Site type", comment = "SiteType of the application the node runs")
    protected String siteType;

    @Column(name = "HOST_NAME")
    @Description(name = "Host name")
    protected String hostName;

    /**
     * Null on a new node, before any applied request id is recorded.
     */
    @Column(name = "LAST_EVICTED_ITEM_ID")
    @Description(name = "Last applied evict request", comment = "id of the last CachedItem the node applied")
    protected Long lastEvictedItemId;

    @Column(name = "LAST_ACTIVE_AT")
    @IndexField
    @Description(name = "Last active at", comment = "when the node last told it is alive")
    protected LocalDateTime lastActiveAt;

    /**
     * This class has no accessor for it. updatable = false leaves the column out of UPDATE
     * statements, so it keeps the value written on insert.
     */
    @Column(name = "CREATED_AT", updatable = false)
    @Description(name = "Registered at")
    protected LocalDateTime createdAt;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Not declared by CacheNode, so code that holds only the interface cannot change the id.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getNodeKey() {
        return nodeKey;
    }

    @Override
    public void setNodeKey(final String nodeKey) {
        this.nodeKey = nodeKey;
    }

    @Override
    public String getSiteType() {
        return siteType;
    }

    @Override
    public void setSiteType(final String siteType) {
        this.siteType = siteType;
    }

    @Override
    public String getHostName() {
        return hostName;
    }

    @Override
    public void setHostName(final String hostName) {
        this.hostName = hostName;
    }

    @Override
    public Long getLastEvictedItemId() {
        return lastEvictedItemId;
    }

    @Override
    public void setLastEvictedItemId(final Long lastEvictedItemId) {
        this.lastEvictedItemId = lastEvictedItemId;
    }

    @Override
    public LocalDateTime getLastActiveAt() {
        return lastActiveAt;
    }

    @Override
    public void setLastActiveAt(final LocalDateTime lastActiveAt) {
        this.lastActiveAt = lastActiveAt;
    }
}
