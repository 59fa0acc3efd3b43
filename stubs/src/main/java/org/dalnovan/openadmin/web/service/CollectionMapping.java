/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.service;

/**
 * How an entity's collection property is stored: the entity class of its items and the item property that points
 * back at the owning entity (the JPA mappedBy), so the items of one owner are the item rows whose back reference is
 * the owner's id.
 */
public class CollectionMapping {

    private final String collectionFieldName;
    private final String itemClassName;
    private final String mappedBy;
    private final boolean map;

    public CollectionMapping(String collectionFieldName, String itemClassName, String mappedBy, boolean map) {
        this.collectionFieldName = collectionFieldName;
        this.itemClassName = itemClassName;
        this.mappedBy = mappedBy;
        this.map = map;
    }

    public String getCollectionFieldName() {
        return collectionFieldName;
    }

    public String getItemClassName() {
        return itemClassName;
    }

    /**
     * @return the item property holding the owner, or null when the items do not point back at it
     */
    public String getMappedBy() {
        return mappedBy;
    }

    /**
     * @return whether the collection is a java.util.Map
     */
    public boolean isMap() {
        return map;
    }
}
