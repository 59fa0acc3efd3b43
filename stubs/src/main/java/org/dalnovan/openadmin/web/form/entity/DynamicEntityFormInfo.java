/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.form.entity;

import java.util.Arrays;

/**
 * Describes a dynamic form, a set of fields stored apart from the main entity (e.g. the custom fields of a data row
 * posted as "custom|name"): the entity class that holds them and the custom criteria that select them.
 */
public class DynamicEntityFormInfo {

    protected String ceilingClassName;
    protected String securityCeilingClassName;
    protected String criteriaName;
    protected String propertyName;
    protected String propertyValue;
    protected String[] customCriteriaOverride;

    public DynamicEntityFormInfo withCeilingClassName(String ceilingClassName) {
        this.ceilingClassName = ceilingClassName;
        return this;
    }

    public DynamicEntityFormInfo withSecurityCeilingClassName(String securityCeilingClassName) {
        this.securityCeilingClassName = securityCeilingClassName;
        return this;
    }

    public DynamicEntityFormInfo withCriteriaName(String criteriaName) {
        this.criteriaName = criteriaName;
        return this;
    }

    public DynamicEntityFormInfo withPropertyName(String propertyName) {
        this.propertyName = propertyName;
        return this;
    }

    public DynamicEntityFormInfo withPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
        return this;
    }

    public String getCeilingClassName() {
        return ceilingClassName;
    }

    public String getSecurityCeilingClassName() {
        return securityCeilingClassName;
    }

    public String getCriteriaName() {
        return criteriaName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public String[] getCustomCriteriaOverride() {
        return customCriteriaOverride;
    }

    public void setCustomCriteriaOverride(String[] customCriteriaOverride) {
        this.customCriteriaOverride = customCriteriaOverride;
    }

    /**
     * @return the criteria of the requests for the dynamic form of an entity: the override followed by the entity's
     *         id, else (criteria name, entity id, property name, property value)
     */
    public String[] getCustomCriteria(String entityId, String propertyValue) {
        if (customCriteriaOverride == null) {
            return new String[] {criteriaName, entityId, propertyName, propertyValue};
        }
        String[] criteria = Arrays.copyOf(customCriteriaOverride, customCriteriaOverride.length + 1);
        criteria[customCriteriaOverride.length] = entityId;
        return criteria;
    }
}
