/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

import java.io.Serializable;

/**
 * One property of an admin record: its name, its value as text, the text shown for it and its metadata.
 */
public class Property implements Serializable {

    private String name;
    private String value;
    private String displayValue;
    private String originalValue;
    private String originalDisplayValue;
    private FieldMetadata metadata = new BasicFieldMetadata();
    private boolean isDirty;

    public Property() {
    }

    public Property(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the value as submitted (this stand-in does not HTML-encode values)
     */
    public String getUnHtmlEncodedValue() {
        return value;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    /**
     * @return the value before the update that produced this property
     */
    public String getOriginalValue() {
        return originalValue;
    }

    public void setOriginalValue(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalDisplayValue() {
        return originalDisplayValue;
    }

    public void setOriginalDisplayValue(String originalDisplayValue) {
        this.originalDisplayValue = originalDisplayValue;
    }

    public FieldMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(FieldMetadata metadata) {
        this.metadata = metadata;
    }

    /**
     * @return whether the last add or update changed the value
     */
    public boolean getIsDirty() {
        return isDirty;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public void setIsDirty(boolean isDirty) {
        this.isDirty = isDirty;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
