/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One admin record: its entity type(s), its properties by name and the validation errors found for it.
 */
public class Entity implements Serializable {

    private String[] type;
    private Property[] properties = new Property[0];
    private boolean validationFailure;
    private Map<String, List<String>> propertyValidationErrors = new LinkedHashMap<>();
    private List<String> globalValidationErrors = new ArrayList<>();

    public Entity() {
    }

    /**
     * @param type the entity class name(s)
     */
    public Entity(String... type) {
        this.type = type;
    }

    /**
     * @return the entity class name(s): the first one is the class the record is (or becomes) an instance of
     */
    public String[] getType() {
        return type;
    }

    public void setType(String[] type) {
        this.type = type;
    }

    public Property[] getProperties() {
        return properties;
    }

    public void setProperties(Property[] properties) {
        this.properties = properties == null ? new Property[0] : properties;
    }

    /**
     * Adds the property, replacing a property of the same name.
     */
    public void addProperty(Property property) {
        List<Property> list = new ArrayList<>(Arrays.asList(properties));
        list.removeIf(p -> p.getName() != null && p.getName().equals(property.getName()));
        list.add(property);
        properties = list.toArray(new Property[0]);
    }

    /**
     * @return the property of that name, or null
     */
    public Property findProperty(String name) {
        for (Property property : properties) {
            if (property.getName() != null && property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    /**
     * @return the properties by name, in their order (a live view: changing a property changes the entity)
     */
    public Map<String, Property> getPMap() {
        Map<String, Property> pMap = new LinkedHashMap<>();
        for (Property property : properties) {
            pMap.put(property.getName(), property);
        }
        return pMap;
    }

    /**
     * @return whether validation failed: set explicitly, or any property or global error recorded
     */
    public boolean isValidationFailure() {
        return validationFailure || !propertyValidationErrors.isEmpty() || !globalValidationErrors.isEmpty();
    }

    public void setValidationFailure(boolean validationFailure) {
        this.validationFailure = validationFailure;
    }

    /**
     * @return the error messages (or message keys) per property name
     */
    public Map<String, List<String>> getPropertyValidationErrors() {
        return propertyValidationErrors;
    }

    public void setPropertyValidationErrors(Map<String, List<String>> propertyValidationErrors) {
        this.propertyValidationErrors = propertyValidationErrors == null ? new LinkedHashMap<>() : propertyValidationErrors;
    }

    public void addValidationError(String fieldName, String errorOrErrorKey) {
        propertyValidationErrors.computeIfAbsent(fieldName, k -> new ArrayList<>()).add(errorOrErrorKey);
        validationFailure = true;
    }

    public List<String> getGlobalValidationErrors() {
        return globalValidationErrors;
    }

    public void setGlobalValidationErrors(List<String> globalValidationErrors) {
        this.globalValidationErrors = globalValidationErrors == null ? new ArrayList<>() : globalValidationErrors;
    }

    public void addGlobalValidationError(String errorOrErrorKey) {
        globalValidationErrors.add(errorOrErrorKey);
        validationFailure = true;
    }

    @Override
    public String toString() {
        return (type == null || type.length == 0 ? "Entity" : type[0]) + Arrays.toString(properties);
    }
}
