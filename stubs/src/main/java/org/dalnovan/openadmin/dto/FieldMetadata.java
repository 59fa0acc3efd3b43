/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What the admin knows about one property of an entity: its name, label, place on the form and owner.
 */
public abstract class FieldMetadata implements Serializable {

    private String name;
    private String friendlyName;
    private String fieldName;
    private Integer order;
    private String tab;
    private Integer tabOrder;
    private Object group;
    private Integer groupOrder;
    private String owningClass;
    private String owningClassFriendlyName;
    private String inheritedFromType;
    private String[] availableToTypes;
    private String securityLevel;
    private Boolean excluded;
    private String targetClass;
    private Map<String, Object> additionalMetadata = new HashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /**
     * @return the name of the entity field (or property path) the metadata describes
     */
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public Integer getTabOrder() {
        return tabOrder;
    }

    public void setTabOrder(Integer tabOrder) {
        this.tabOrder = tabOrder;
    }

    /**
     * @return the form group the field is shown in, as the program set it: a group name, or the program's own group
     *         object (typed by the caller; see {@link #getGroupName()} for its name); null when not set
     */
    @SuppressWarnings("unchecked")
    public <G> G getGroup() {
        return (G) group;
    }

    /**
     * @return the name of the form group: the group itself when it is a name, else its getName() (null when unset)
     */
    public String getGroupName() {
        if (group == null || group instanceof String) {
            return (String) group;
        }
        try {
            Object name = group.getClass().getMethod("getName").invoke(group);
            return name == null ? null : name.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return group.toString();
        }
    }

    public void setGroup(Object group) {
        this.group = group;
    }

    public Integer getGroupOrder() {
        return groupOrder;
    }

    public void setGroupOrder(Integer groupOrder) {
        this.groupOrder = groupOrder;
    }

    public String getOwningClass() {
        return owningClass;
    }

    public void setOwningClass(String owningClass) {
        this.owningClass = owningClass;
    }

    public String getOwningClassFriendlyName() {
        return owningClassFriendlyName;
    }

    public void setOwningClassFriendlyName(String owningClassFriendlyName) {
        this.owningClassFriendlyName = owningClassFriendlyName;
    }

    public String getInheritedFromType() {
        return inheritedFromType;
    }

    public void setInheritedFromType(String inheritedFromType) {
        this.inheritedFromType = inheritedFromType;
    }

    public String[] getAvailableToTypes() {
        return availableToTypes;
    }

    public void setAvailableToTypes(String[] availableToTypes) {
        this.availableToTypes = availableToTypes;
    }

    public String getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(String securityLevel) {
        this.securityLevel = securityLevel;
    }

    public Boolean getExcluded() {
        return excluded;
    }

    public void setExcluded(Boolean excluded) {
        this.excluded = excluded;
    }

    /**
     * @return the entity class the property belongs to
     */
    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public Map<String, Object> getAdditionalMetadata() {
        return additionalMetadata;
    }

    public void setAdditionalMetadata(Map<String, Object> additionalMetadata) {
        this.additionalMetadata = additionalMetadata;
    }

    /**
     * @return a copy of this metadata that can be changed without changing this one
     */
    public abstract FieldMetadata cloneFieldMetadata();

    protected FieldMetadata populate(FieldMetadata copy) {
        copy.name = name;
        copy.friendlyName = friendlyName;
        copy.fieldName = fieldName;
        copy.order = order;
        copy.tab = tab;
        copy.tabOrder = tabOrder;
        copy.group = group;
        copy.groupOrder = groupOrder;
        copy.owningClass = owningClass;
        copy.owningClassFriendlyName = owningClassFriendlyName;
        copy.inheritedFromType = inheritedFromType;
        copy.availableToTypes = availableToTypes == null ? null : availableToTypes.clone();
        copy.securityLevel = securityLevel;
        copy.excluded = excluded;
        copy.targetClass = targetClass;
        copy.additionalMetadata = new HashMap<>(additionalMetadata);
        return copy;
    }
}
