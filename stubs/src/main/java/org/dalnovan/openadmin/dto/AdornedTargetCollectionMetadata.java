/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

/**
 * The metadata of a collection kept through a join entity (an adorned target list): the owner links to targets
 * through rows of the join entity, which the persistence perspective's AdornedTargetList describes.
 */
public class AdornedTargetCollectionMetadata extends FieldMetadata {

    private String collectionCeilingEntity;
    private PersistencePerspective persistencePerspective;
    private Boolean mutable;
    private Boolean required;
    private Boolean checkable;

    /**
     * @return the class of the targets the collection offers
     */
    public String getCollectionCeilingEntity() {
        return collectionCeilingEntity;
    }

    public void setCollectionCeilingEntity(String collectionCeilingEntity) {
        this.collectionCeilingEntity = collectionCeilingEntity;
    }

    public PersistencePerspective getPersistencePerspective() {
        return persistencePerspective;
    }

    public void setPersistencePerspective(PersistencePerspective persistencePerspective) {
        this.persistencePerspective = persistencePerspective;
    }

    public Boolean isMutable() {
        return mutable;
    }

    public void setMutable(Boolean mutable) {
        this.mutable = mutable;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    /**
     * @return whether the form edits the collection as a check box list of all targets
     */
    public Boolean getCheckable() {
        return checkable;
    }

    public void setCheckable(Boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    public FieldMetadata cloneFieldMetadata() {
        AdornedTargetCollectionMetadata copy = new AdornedTargetCollectionMetadata();
        populate(copy);
        copy.collectionCeilingEntity = collectionCeilingEntity;
        copy.persistencePerspective = persistencePerspective;
        copy.mutable = mutable;
        copy.required = required;
        copy.checkable = checkable;
        return copy;
    }
}
