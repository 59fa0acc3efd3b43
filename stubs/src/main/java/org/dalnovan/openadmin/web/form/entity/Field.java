/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.form.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * One field of an entity form or one column/cell of a list grid: its name (the entity property path), label, type
 * (a SupportedFieldType name or a custom type), current value and how it is shown.
 * <p>
 * A form posts each field as {@code fields[name].value}.
 */
public class Field {

    protected String name;
    protected String friendlyName;
    protected String fieldType;
    protected String value;
    protected String displayValue;
    protected String idOverride;
    protected Integer order;
    protected Boolean isVisible;
    protected Boolean readOnly;
    protected Boolean required;
    protected Boolean disabled;
    protected Boolean largeEntry;
    protected Boolean dirty;
    protected Boolean filterDisabled;
    protected Boolean sortDisabled;
    protected Boolean mainEntityLink;
    protected Boolean canLinkToExternalEntity;
    protected Boolean alternateOrdering;
    protected String foreignKeyClass;
    protected String owningEntityClass;
    protected String help;
    protected String hint;
    protected String tooltip;
    protected Map<String, Object> attributes = new HashMap<>();

    public Field withName(String name) {
        setName(name);
        return this;
    }

    public Field withFriendlyName(String friendlyName) {
        setFriendlyName(friendlyName);
        return this;
    }

    public Field withFieldType(String fieldType) {
        setFieldType(fieldType);
        return this;
    }

    public Field withValue(String value) {
        setValue(value);
        return this;
    }

    public Field withDisplayValue(String displayValue) {
        setDisplayValue(displayValue);
        return this;
    }

    public Field withIdOverride(String idOverride) {
        setIdOverride(idOverride);
        return this;
    }

    public Field withOrder(Integer order) {
        setOrder(order);
        return this;
    }

    public Field withRequired(Boolean required) {
        setRequired(required);
        return this;
    }

    public Field withReadOnly(Boolean readOnly) {
        setReadOnly(readOnly);
        return this;
    }

    public Field withDisabled(Boolean disabled) {
        this.disabled = disabled;
        return this;
    }

    public Field withLargeEntry(Boolean largeEntry) {
        this.largeEntry = largeEntry;
        return this;
    }

    public Field withHelp(String help) {
        this.help = help;
        return this;
    }

    public Field withHint(String hint) {
        this.hint = hint;
        return this;
    }

    public Field withTooltip(String tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public Field withOwningEntityClass(String owningEntityClass) {
        this.owningEntityClass = owningEntityClass;
        return this;
    }

    public Field withAlternateOrdering(Boolean alternateOrdering) {
        this.alternateOrdering = alternateOrdering;
        return this;
    }

    public Field withForeignKeyClass(String foreignKeyClass) {
        this.foreignKeyClass = foreignKeyClass;
        return this;
    }

    /**
     * Turns list grid filtering and sorting on this column off (true) or on (false).
     */
    public Field withFilterSortDisabled(Boolean disabled) {
        this.filterDisabled = disabled;
        this.sortDisabled = disabled;
        return this;
    }

    public Field withAttribute(String key, Object value) {
        attributes.put(key, value);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the label (usually a message key), or the name when there is none
     */
    public String getFriendlyName() {
        return friendlyName == null ? name : friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the text shown for the value (e.g. the name of a referenced entity), or the value itself
     */
    public String getDisplayValue() {
        return displayValue == null ? value : displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getIdOverride() {
        return idOverride;
    }

    public void setIdOverride(String idOverride) {
        this.idOverride = idOverride;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    /**
     * @return whether the field is shown (an invisible form field is still posted as a hidden input)
     */
    public boolean getIsVisible() {
        return isVisible == null || isVisible;
    }

    public void setIsVisible(Boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean getReadOnly() {
        return readOnly != null && readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean getRequired() {
        return required != null && required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public boolean getDisabled() {
        return disabled != null && disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public boolean getLargeEntry() {
        return largeEntry != null && largeEntry;
    }

    public void setLargeEntry(Boolean largeEntry) {
        this.largeEntry = largeEntry;
    }

    public boolean getDirty() {
        return dirty != null && dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public boolean getFilterDisabled() {
        return filterDisabled != null && filterDisabled;
    }

    public void setFilterDisabled(Boolean filterDisabled) {
        this.filterDisabled = filterDisabled;
    }

    public boolean getSortDisabled() {
        return sortDisabled != null && sortDisabled;
    }

    public void setSortDisabled(Boolean sortDisabled) {
        this.sortDisabled = sortDisabled;
    }

    public boolean getMainEntityLink() {
        return mainEntityLink != null && mainEntityLink;
    }

    public void setMainEntityLink(Boolean mainEntityLink) {
        this.mainEntityLink = mainEntityLink;
    }

    public boolean getCanLinkToExternalEntity() {
        return canLinkToExternalEntity != null && canLinkToExternalEntity;
    }

    public void setCanLinkToExternalEntity(Boolean canLinkToExternalEntity) {
        this.canLinkToExternalEntity = canLinkToExternalEntity;
    }

    public Boolean getAlternateOrdering() {
        return alternateOrdering;
    }

    public String getForeignKeyClass() {
        return foreignKeyClass;
    }

    public void setForeignKeyClass(String foreignKeyClass) {
        this.foreignKeyClass = foreignKeyClass;
    }

    public String getOwningEntityClass() {
        return owningEntityClass;
    }

    public String getHelp() {
        return help;
    }

    public String getHint() {
        return hint;
    }

    public String getTooltip() {
        return tooltip;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes == null ? new HashMap<>() : attributes;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
