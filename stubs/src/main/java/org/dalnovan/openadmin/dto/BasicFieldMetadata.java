/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

import java.util.LinkedHashMap;
import java.util.Map;

import org.dalnovan.common.presentation.client.LookupType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;

/**
 * The metadata of a field holding one value (a column or a to-one reference): its kind, its place on the form and
 * in the list grid, and its validation: {@code validationConfigurations} maps a validator (a PropertyValidator bean
 * name or class name) to its configuration items.
 */
public class BasicFieldMetadata extends FieldMetadata {

    private SupportedFieldType fieldType;
    private SupportedFieldType secondaryType;
    private SupportedFieldType explicitFieldType;
    private Integer length;
    private Integer scale;
    private Integer precision;
    private Boolean required;
    private Boolean requiredOverride;
    private Boolean unique;
    private Boolean mutable;
    private Boolean foreignKeyCollection;
    private MergedPropertyType mergedPropertyType;
    private VisibilityEnum visibility;
    private Boolean prominent;
    private Integer gridOrder;
    private Boolean readOnly;
    private String columnWidth;
    private String broadleafEnumeration;
    private String[][] enumerationValues;
    private String helpText;
    private String hint;
    private String tooltip;
    private Boolean largeEntry;
    private Boolean translatable;
    private String defaultValue;
    private Boolean searchable;
    private String foreignKeyClass;
    private String foreignKeyProperty;
    private String foreignKeyDisplayValueProperty;
    private String lookupDisplayProperty;
    private LookupType lookupType;
    private String[] customCriteria;
    private String mapFieldValueClass;
    private String mapKeyValueProperty;
    private String toOneParentProperty;
    private Object modifiableType;
    private Map<String, Map<String, String>> validationConfigurations = new LinkedHashMap<>();

    /**
     * @return the kind of field (what the form shows)
     */
    public SupportedFieldType getFieldType() {
        return fieldType;
    }

    public void setFieldType(SupportedFieldType fieldType) {
        this.fieldType = fieldType;
    }

    public SupportedFieldType getSecondaryType() {
        return secondaryType;
    }

    public void setSecondaryType(SupportedFieldType secondaryType) {
        this.secondaryType = secondaryType;
    }

    public SupportedFieldType getExplicitFieldType() {
        return explicitFieldType;
    }

    public void setExplicitFieldType(SupportedFieldType explicitFieldType) {
        this.explicitFieldType = explicitFieldType;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Integer getScale() {
        return scale;
    }

    public void setScale(Integer scale) {
        this.scale = scale;
    }

    public Integer getPrecision() {
        return precision;
    }

    public void setPrecision(Integer precision) {
        this.precision = precision;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean getRequiredOverride() {
        return requiredOverride;
    }

    public void setRequiredOverride(Boolean requiredOverride) {
        this.requiredOverride = requiredOverride;
    }

    public Boolean getUnique() {
        return unique;
    }

    public void setUnique(Boolean unique) {
        this.unique = unique;
    }

    public Boolean getMutable() {
        return mutable;
    }

    public void setMutable(Boolean mutable) {
        this.mutable = mutable;
    }

    public Boolean getForeignKeyCollection() {
        return foreignKeyCollection;
    }

    public void setForeignKeyCollection(Boolean foreignKeyCollection) {
        this.foreignKeyCollection = foreignKeyCollection;
    }

    public MergedPropertyType getMergedPropertyType() {
        return mergedPropertyType;
    }

    public void setMergedPropertyType(MergedPropertyType mergedPropertyType) {
        this.mergedPropertyType = mergedPropertyType;
    }

    public VisibilityEnum getVisibility() {
        return visibility;
    }

    public void setVisibility(VisibilityEnum visibility) {
        this.visibility = visibility;
    }

    /**
     * @return whether the list grid shows the field as a column
     */
    public Boolean getProminent() {
        return prominent;
    }

    public void setProminent(Boolean prominent) {
        this.prominent = prominent;
    }

    public Integer getGridOrder() {
        return gridOrder;
    }

    public void setGridOrder(Integer gridOrder) {
        this.gridOrder = gridOrder;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(String columnWidth) {
        this.columnWidth = columnWidth;
    }

    public String getBroadleafEnumeration() {
        return broadleafEnumeration;
    }

    public void setBroadleafEnumeration(String broadleafEnumeration) {
        this.broadleafEnumeration = broadleafEnumeration;
    }

    /**
     * @return the choices of an enumeration field: {value, label} pairs
     */
    public String[][] getEnumerationValues() {
        return enumerationValues;
    }

    public void setEnumerationValues(String[][] enumerationValues) {
        this.enumerationValues = enumerationValues;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public Boolean getLargeEntry() {
        return largeEntry;
    }

    public void setLargeEntry(Boolean largeEntry) {
        this.largeEntry = largeEntry;
    }

    public Boolean getTranslatable() {
        return translatable;
    }

    public void setTranslatable(Boolean translatable) {
        this.translatable = translatable;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Boolean getSearchable() {
        return searchable;
    }

    public void setSearchable(Boolean searchable) {
        this.searchable = searchable;
    }

    /**
     * @return the entity class a to-one field points to
     */
    public String getForeignKeyClass() {
        return foreignKeyClass;
    }

    public void setForeignKeyClass(String foreignKeyClass) {
        this.foreignKeyClass = foreignKeyClass;
    }

    public String getForeignKeyProperty() {
        return foreignKeyProperty;
    }

    public void setForeignKeyProperty(String foreignKeyProperty) {
        this.foreignKeyProperty = foreignKeyProperty;
    }

    public String getForeignKeyDisplayValueProperty() {
        return foreignKeyDisplayValueProperty;
    }

    public void setForeignKeyDisplayValueProperty(String foreignKeyDisplayValueProperty) {
        this.foreignKeyDisplayValueProperty = foreignKeyDisplayValueProperty;
    }

    public String getLookupDisplayProperty() {
        return lookupDisplayProperty;
    }

    public void setLookupDisplayProperty(String lookupDisplayProperty) {
        this.lookupDisplayProperty = lookupDisplayProperty;
    }

    public LookupType getLookupType() {
        return lookupType;
    }

    public void setLookupType(LookupType lookupType) {
        this.lookupType = lookupType;
    }

    /**
     * @return the custom criteria the lookup of a to-one field passes with its fetch
     */
    public String[] getCustomCriteria() {
        return customCriteria;
    }

    public void setCustomCriteria(String[] customCriteria) {
        this.customCriteria = customCriteria;
    }

    public String getMapFieldValueClass() {
        return mapFieldValueClass;
    }

    public void setMapFieldValueClass(String mapFieldValueClass) {
        this.mapFieldValueClass = mapFieldValueClass;
    }

    public String getMapKeyValueProperty() {
        return mapKeyValueProperty;
    }

    public void setMapKeyValueProperty(String mapKeyValueProperty) {
        this.mapKeyValueProperty = mapKeyValueProperty;
    }

    public String getToOneParentProperty() {
        return toOneParentProperty;
    }

    public void setToOneParentProperty(String toOneParentProperty) {
        this.toOneParentProperty = toOneParentProperty;
    }

    public boolean isRequired() {
        return Boolean.TRUE.equals(required);
    }

    public boolean isProminent() {
        return Boolean.TRUE.equals(prominent);
    }

    public boolean isMutable() {
        return !Boolean.FALSE.equals(mutable);
    }

    public boolean isLargeEntry() {
        return Boolean.TRUE.equals(largeEntry);
    }

    public boolean isUnique() {
        return Boolean.TRUE.equals(unique);
    }

    /**
     * @return when the field may be edited (always, on add only, on update only), as the program set it; null when
     *         not set (always)
     */
    @SuppressWarnings("unchecked")
    public <M> M getModifiableType() {
        return (M) modifiableType;
    }

    public void setModifiableType(Object modifiableType) {
        this.modifiableType = modifiableType;
    }

    public Map<String, Map<String, String>> getValidationConfigurations() {
        return validationConfigurations;
    }

    public void setValidationConfigurations(Map<String, Map<String, String>> validationConfigurations) {
        this.validationConfigurations = validationConfigurations;
    }

    @Override
    public FieldMetadata cloneFieldMetadata() {
        BasicFieldMetadata copy = new BasicFieldMetadata();
        populate(copy);
        copy.fieldType = fieldType;
        copy.secondaryType = secondaryType;
        copy.explicitFieldType = explicitFieldType;
        copy.length = length;
        copy.scale = scale;
        copy.precision = precision;
        copy.required = required;
        copy.requiredOverride = requiredOverride;
        copy.unique = unique;
        copy.mutable = mutable;
        copy.foreignKeyCollection = foreignKeyCollection;
        copy.mergedPropertyType = mergedPropertyType;
        copy.visibility = visibility;
        copy.prominent = prominent;
        copy.gridOrder = gridOrder;
        copy.readOnly = readOnly;
        copy.columnWidth = columnWidth;
        copy.broadleafEnumeration = broadleafEnumeration;
        copy.enumerationValues = enumerationValues == null ? null : enumerationValues.clone();
        copy.helpText = helpText;
        copy.hint = hint;
        copy.tooltip = tooltip;
        copy.largeEntry = largeEntry;
        copy.translatable = translatable;
        copy.defaultValue = defaultValue;
        copy.searchable = searchable;
        copy.foreignKeyClass = foreignKeyClass;
        copy.foreignKeyProperty = foreignKeyProperty;
        copy.foreignKeyDisplayValueProperty = foreignKeyDisplayValueProperty;
        copy.lookupDisplayProperty = lookupDisplayProperty;
        copy.lookupType = lookupType;
        copy.customCriteria = customCriteria == null ? null : customCriteria.clone();
        copy.mapFieldValueClass = mapFieldValueClass;
        copy.mapKeyValueProperty = mapKeyValueProperty;
        copy.toOneParentProperty = toOneParentProperty;
        copy.modifiableType = modifiableType;
        copy.validationConfigurations = new LinkedHashMap<>();
        if (validationConfigurations != null) {
            validationConfigurations.forEach((k, v) -> copy.validationConfigurations.put(k, new LinkedHashMap<>(v)));
        }
        return copy;
    }
}
