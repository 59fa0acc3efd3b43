/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

/**
 * A to-one relation of the requested entity: its field {@code manyToField} points to {@code foreignKeyClass}. As
 * a perspective item with a {@code currentValue} it ties the request to one owner (e.g. the records of a
 * sub-collection of that owner).
 */
public class ForeignKey extends PersistencePerspectiveItem {

    private String manyToField;
    private String originatingField;
    private String foreignKeyClass;
    private String currentValue;
    private String dataSourceName;
    private String displayValueProperty = "name";
    private String restrictionType;
    private Boolean mutable = Boolean.TRUE;

    public ForeignKey() {
    }

    public ForeignKey(String manyToField, String foreignKeyClass) {
        this.manyToField = manyToField;
        this.foreignKeyClass = foreignKeyClass;
    }

    public String getManyToField() {
        return manyToField;
    }

    public void setManyToField(String manyToField) {
        this.manyToField = manyToField;
    }

    public String getOriginatingField() {
        return originatingField;
    }

    public void setOriginatingField(String originatingField) {
        this.originatingField = originatingField;
    }

    public String getForeignKeyClass() {
        return foreignKeyClass;
    }

    public void setForeignKeyClass(String foreignKeyClass) {
        this.foreignKeyClass = foreignKeyClass;
    }

    /**
     * @return the owner's id the relation must hold, or null
     */
    public String getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public String getDisplayValueProperty() {
        return displayValueProperty;
    }

    public void setDisplayValueProperty(String displayValueProperty) {
        this.displayValueProperty = displayValueProperty;
    }

    /**
     * @return whether a record may be moved to another owner through this relation
     */
    public Boolean getMutable() {
        return mutable;
    }

    public void setMutable(Boolean mutable) {
        this.mutable = mutable;
    }

    public String getRestrictionType() {
        return restrictionType;
    }

    public void setRestrictionType(String restrictionType) {
        this.restrictionType = restrictionType;
    }
}
