/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

/**
 * A map-valued field of the owner ({@code mapProperty}): keys of {@code keyClassName}, values of
 * {@code valueClassName}.
 */
public class MapStructure extends PersistencePerspectiveItem {

    private String keyClassName;
    private String keyPropertyName;
    private String valueClassName;
    private String mapProperty;

    public MapStructure() {
    }

    public MapStructure(String keyClassName, String keyPropertyName, String valueClassName, String mapProperty) {
        this.keyClassName = keyClassName;
        this.keyPropertyName = keyPropertyName;
        this.valueClassName = valueClassName;
        this.mapProperty = mapProperty;
    }

    public String getKeyClassName() {
        return keyClassName;
    }

    public void setKeyClassName(String keyClassName) {
        this.keyClassName = keyClassName;
    }

    public String getKeyPropertyName() {
        return keyPropertyName;
    }

    public void setKeyPropertyName(String keyPropertyName) {
        this.keyPropertyName = keyPropertyName;
    }

    public String getValueClassName() {
        return valueClassName;
    }

    public void setValueClassName(String valueClassName) {
        this.valueClassName = valueClassName;
    }

    public String getMapProperty() {
        return mapProperty;
    }

    public void setMapProperty(String mapProperty) {
        this.mapProperty = mapProperty;
    }
}
