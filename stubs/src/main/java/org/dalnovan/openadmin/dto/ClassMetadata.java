/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the admin shows of an entity class: its ceiling type, its polymorphic classes and its properties (each with
 * its metadata).
 */
public class ClassMetadata implements Serializable {

    private String ceilingType;
    private String securityCeilingType;
    private ClassTree polymorphicEntities;
    private Property[] properties = new Property[0];

    public String getCeilingType() {
        return ceilingType;
    }

    public void setCeilingType(String ceilingType) {
        this.ceilingType = ceilingType;
    }

    public String getSecurityCeilingType() {
        return securityCeilingType;
    }

    public void setSecurityCeilingType(String securityCeilingType) {
        this.securityCeilingType = securityCeilingType;
    }

    public ClassTree getPolymorphicEntities() {
        return polymorphicEntities;
    }

    public void setPolymorphicEntities(ClassTree polymorphicEntities) {
        this.polymorphicEntities = polymorphicEntities;
    }

    public Property[] getProperties() {
        return properties;
    }

    public void setProperties(Property[] properties) {
        this.properties = properties == null ? new Property[0] : properties;
    }

    /**
     * @return the properties by name, in their order
     */
    public Map<String, Property> getPMap() {
        Map<String, Property> pMap = new LinkedHashMap<>();
        for (Property property : properties) {
            pMap.put(property.getName(), property);
        }
        return pMap;
    }
}
