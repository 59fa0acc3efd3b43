/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dalnovan.common.presentation.client.PersistencePerspectiveItemType;

/**
 * How the requested entity is seen: the relation items to its owner (foreign key, join entity list, map), extra
 * foreign keys, the fields to leave out or keep, and the persistence module per operation.
 */
public class PersistencePerspective implements Serializable {

    private Map<PersistencePerspectiveItemType, PersistencePerspectiveItem> persistencePerspectiveItems = new LinkedHashMap<>();
    private ForeignKey[] additionalForeignKeys = new ForeignKey[0];
    private String[] additionalNonPersistentProperties = new String[0];
    private String[] excludeFields = new String[0];
    private String[] includeFields = new String[0];
    private Boolean populateToOneFields = Boolean.FALSE;
    private OperationTypes operationTypes = new OperationTypes();

    public void addPersistencePerspectiveItem(PersistencePerspectiveItemType type, PersistencePerspectiveItem item) {
        persistencePerspectiveItems.put(type, item);
    }

    public Map<PersistencePerspectiveItemType, PersistencePerspectiveItem> getPersistencePerspectiveItems() {
        return persistencePerspectiveItems;
    }

    public ForeignKey[] getAdditionalForeignKeys() {
        return additionalForeignKeys;
    }

    public void setAdditionalForeignKeys(ForeignKey[] additionalForeignKeys) {
        this.additionalForeignKeys = additionalForeignKeys == null ? new ForeignKey[0] : additionalForeignKeys;
    }

    public String[] getAdditionalNonPersistentProperties() {
        return additionalNonPersistentProperties;
    }

    public void setAdditionalNonPersistentProperties(String[] additionalNonPersistentProperties) {
        this.additionalNonPersistentProperties = additionalNonPersistentProperties;
    }

    /**
     * @return property names the inspect and fetch leave out
     */
    public String[] getExcludeFields() {
        return excludeFields;
    }

    public void setExcludeFields(String[] excludeFields) {
        this.excludeFields = excludeFields == null ? new String[0] : excludeFields;
    }

    /**
     * @return when not empty, the only property names the inspect and fetch keep
     */
    public String[] getIncludeFields() {
        return includeFields;
    }

    public void setIncludeFields(String[] includeFields) {
        this.includeFields = includeFields == null ? new String[0] : includeFields;
    }

    public Boolean getPopulateToOneFields() {
        return populateToOneFields;
    }

    public void setPopulateToOneFields(Boolean populateToOneFields) {
        this.populateToOneFields = populateToOneFields;
    }

    public OperationTypes getOperationTypes() {
        return operationTypes;
    }

    public void setOperationTypes(OperationTypes operationTypes) {
        this.operationTypes = operationTypes;
    }
}
