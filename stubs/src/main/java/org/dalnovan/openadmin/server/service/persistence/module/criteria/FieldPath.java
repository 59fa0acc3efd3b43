/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module.criteria;

/**
 * The property path (dotted, from the fetched entity) a filter mapping restricts.
 */
public class FieldPath {

    private String targetProperty;

    public FieldPath withTargetProperty(String targetProperty) {
        this.targetProperty = targetProperty;
        return this;
    }

    public String getTargetProperty() {
        return targetProperty;
    }

    public void setTargetProperty(String targetProperty) {
        this.targetProperty = targetProperty;
    }
}
