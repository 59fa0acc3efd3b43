/*
 * Maps one element of an evicted collection to a row of T_CACHED_ITEM_COLLECTION, linked to its
 * parent evict request through CACHED_ITEM_ID. This class is the owning side of that link, so the
 * foreign key is written from its cachedItem field and not from the parent's list.
 */
package io.lanrara.common.cache.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CACHED_ITEM_COLLECTION")
@Description(name = "Cache evict queue collection", comment = "Collections evicted with a queued entity")
public class CachedItemCollectionImpl implements CachedItemCollection {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "CachedItemCollection", columnName = "COLLECTION_ITEM_ID")
    protected Long id;

    /**
     * optional = false means every row must point to a CachedItem. When an element is added to a
     * parent's list, this field has to be set too, or the insert fails for want of a parent.
     */
    @ManyToOne(targetEntity = CachedItemImpl.class, optional = false)
    @JoinColumn(name = "CACHED_ITEM_ID")
    @Description(name = "Evict request")
    protected CachedItem cachedItem;

    @Column(name = "CACHE_REGION")
    @Description(name = "Cache region")
    protected String cacheRegion;

    /**
     * Holds the owner entity name, a dot and the property, up to 500 characters.
     */
    @Column(name = "COLLECTION_ROLE", length = 500)
    @Description(name = "Collection role")
    protected String role;

    /**
     * The id of one element row of the collection, whose cached entry is evicted along with the
     * parent request.
     */
    @Column(name = "COLLECTION_ID")
    @Description(name = "Element id")
    protected Long collectionId;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Not declared by CachedItemCollection, so code that holds only the interface cannot change
     * the id.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public CachedItem getCachedItem() {
        return cachedItem;
    }

    @Override
    public void setCachedItem(final CachedItem cachedItem) {
        this.cachedItem = cachedItem;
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
    public String getRole() {
        return role;
    }

    @Override
    public void setRole(final String role) {
        this.role = role;
    }

    @Override
    public Long getCollectionId() {
        return collectionId;
    }

    @Override
    public void setCollectionId(final Long collectionId) {
        this.collectionId = collectionId;
    }
}
