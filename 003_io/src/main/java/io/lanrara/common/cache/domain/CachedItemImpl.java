/*
 * Maps one queued cache-eviction request to a row of T_CACHED_ITEM: the entity class, region, item
 * id or key to drop, whether to empty a whole region or every cache, and the node the request is
 * addressed to. The id comes from the table-based generator that
 * PlatformSessionFactoryBuilderFactory attaches for @IdGenerator, in the segment named CachedItem.
 * JOINED inheritance lets subclasses keep their extra columns in tables of their own, keyed by the
 * same id. Child rows hang off the cachedItemCollections list and are saved and removed together
 * with the request.
 */
package io.lanrara.common.cache.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CACHED_ITEM")
@Description(name = "Cache evict queue", comment = "Requests to evict cached data, applied by every cache node")
public class CachedItemImpl implements CachedItem {

    private static final long serialVersionUID = 1L;

    /**
     * With allocationSize 1 each insert draws the next value of the CachedItem segment, so under
     * the IdGenerator rule ids follow the order of creation whichever node inserts them.
     */
    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "CachedItem", columnName = "CACHED_ITEM_ID", allocationSize = 1)
    protected Long id;

    @Column(name = "ENTITY_CLASS_NAME", length = 500)
    @Description(name = "Entity class")
    protected String entityClassName;

    @Column(name = "CACHE_REGION")
    @Description(name = "Cache region")
    protected String cacheRegion;

    @Column(name = "ITEM_ID")
    @Description(name = "Item id", comment = "id of the entity or numeric cache key")
    protected Long itemId;

    @Column(name = "CACHE_KEY", length = 1000)
    @Description(name = "Cache key", comment = "key to remove from the region")
    protected String cacheKey;

    /**
     * Starts false, so a request built without setting it is not contextual; the column can still
     * hold null if the setter is given null.
     */
    @Column(name = "IS_CONTEXTUAL")
    @Description(name = "Contextual cache")
    protected Boolean contextual = false;

    /**
     * Starts false; when true the region is emptied instead of a single key, or every cache when
     * cacheRegion is null.
     */
    @Column(name = "IS_EVICT_ALL")
    @Description(name = "Evict all", comment = "empty the whole region, or every cache when there is no region")
    protected Boolean evictAll = false;

    @Column(name = "TARGET_NODE_KEY")
    @IndexField
    @Description(name = "Target node", comment = "the node the request is for; empty for every node")
    protected String targetNodeKey;

    /**
     * updatable = false keeps the value written at insert out of every later UPDATE.
     */
    @Column(name = "CREATED_AT", updatable = false)
    @Description(name = "Requested at")
    protected LocalDateTime createdAt;

    /**
     * mappedBy makes the cachedItem field of each child own the foreign key, so a child must point
     * back at this item to be linked. With orphanRemoval, a child dropped from this list is
     * deleted at flush, and CascadeType.ALL carries persist, merge and remove down to the
     * children.
     */
    @OneToMany(targetEntity = CachedItemCollectionImpl.class, mappedBy = "cachedItem", cascade = CascadeType.ALL, orphanRemoval = true)
    protected List<CachedItemCollection> cachedItemCollections = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getEntityClassName() {
        return entityClassName;
    }

    @Override
    public void setEntityClassName(final String entityClassName) {
        this.entityClassName = entityClassName;
    }

    @Override
    public String getCacheRegion() {
        return cacheRegion;
    }

    @Override
    public void setCacheRegion(final String cacheRegion) {
        this.cacheRegion = cacheRegion;
    }

    @Override
    public Long getItemId() {
        return itemId;
    }

    @Override
    public void setItemId(final Long itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    @Override
    public void setCacheKey(final String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public Boolean getContextual() {
        return contextual;
    }

    @Override
    public void setContextual(final Boolean contextual) {
        this.contextual = contextual;
    }

    @Override
    public Boolean getEvictAll() {
        return evictAll;
    }

    @Override
    public void setEvictAll(final Boolean evictAll) {
        this.evictAll = evictAll;
    }

    @Override
    public String getTargetNodeKey() {
        return targetNodeKey;
    }

    @Override
    public void setTargetNodeKey(final String targetNodeKey) {
        this.targetNodeKey = targetNodeKey;
    }

    @Override
    public List<CachedItemCollection> getCachedItemCollections() {
        return cachedItemCollections;
    }

    @Override
    public void setCachedItemCollections(final List<CachedItemCollection> cachedItemCollections) {
        this.cachedItemCollections = cachedItemCollections;
    }
}
