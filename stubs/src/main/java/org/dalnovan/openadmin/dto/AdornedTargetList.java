/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

/**
 * A collection kept through a join entity ({@code adornedTargetEntityClassname}): each join row links the owner
 * (through {@code linkedObjectPath}.{@code linkedIdProperty}) to a target (through
 * {@code targetObjectPath}.{@code targetIdProperty}).
 */
public class AdornedTargetList extends PersistencePerspectiveItem {

    private String collectionFieldName;
    private String linkedObjectPath;
    private String linkedIdProperty = "id";
    private String targetObjectPath;
    private String targetIdProperty = "id";
    private String adornedTargetEntityClassname;
    private String sortField;
    private Boolean sortAscending;

    public AdornedTargetList() {
    }

    public AdornedTargetList(String collectionFieldName, String linkedObjectPath, String linkedIdProperty,
            String targetObjectPath, String targetIdProperty, String adornedTargetEntityClassname) {
        this.collectionFieldName = collectionFieldName;
        this.linkedObjectPath = linkedObjectPath;
        this.linkedIdProperty = linkedIdProperty;
        this.targetObjectPath = targetObjectPath;
        this.targetIdProperty = targetIdProperty;
        this.adornedTargetEntityClassname = adornedTargetEntityClassname;
    }

    public String getCollectionFieldName() {
        return collectionFieldName;
    }

    public void setCollectionFieldName(String collectionFieldName) {
        this.collectionFieldName = collectionFieldName;
    }

    public String getLinkedObjectPath() {
        return linkedObjectPath;
    }

    public void setLinkedObjectPath(String linkedObjectPath) {
        this.linkedObjectPath = linkedObjectPath;
    }

    public String getLinkedIdProperty() {
        return linkedIdProperty;
    }

    public void setLinkedIdProperty(String linkedIdProperty) {
        this.linkedIdProperty = linkedIdProperty;
    }

    public String getTargetObjectPath() {
        return targetObjectPath;
    }

    public void setTargetObjectPath(String targetObjectPath) {
        this.targetObjectPath = targetObjectPath;
    }

    public String getTargetIdProperty() {
        return targetIdProperty;
    }

    public void setTargetIdProperty(String targetIdProperty) {
        this.targetIdProperty = targetIdProperty;
    }

    public String getAdornedTargetEntityClassname() {
        return adornedTargetEntityClassname;
    }

    public void setAdornedTargetEntityClassname(String adornedTargetEntityClassname) {
        this.adornedTargetEntityClassname = adornedTargetEntityClassname;
    }

    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public Boolean getSortAscending() {
        return sortAscending;
    }

    public void setSortAscending(Boolean sortAscending) {
        this.sortAscending = sortAscending;
    }
}
