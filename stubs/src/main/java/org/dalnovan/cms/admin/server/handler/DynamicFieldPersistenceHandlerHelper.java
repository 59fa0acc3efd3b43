/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.admin.server.handler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.dalnovan.cms.field.domain.FieldDefinition;
import org.dalnovan.cms.field.domain.FieldGroup;
import org.dalnovan.common.enumeration.domain.DataDrivenEnumeration;
import org.dalnovan.common.enumeration.domain.DataDrivenEnumerationValue;
import org.dalnovan.common.presentation.client.LookupType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.MergedPropertyType;
import org.dalnovan.openadmin.dto.Property;
import org.springframework.stereotype.Component;

/**
 * Turns dynamic field definitions into the properties (with form metadata) of an admin entity.
 */
@Component("blDynamicFieldPersistenceHandlerHelper")
public class DynamicFieldPersistenceHandlerHelper {

    /**
     * One property per field definition, group by group, each group in field order.
     *
     * @param inheritedType the class the properties are shown as belonging to
     */
    public Property[] buildDynamicPropertyList(List<FieldGroup> fieldGroups, Class<?> inheritedType) {
        List<Property> properties = new ArrayList<>();
        if (fieldGroups == null) {
            return new Property[0];
        }
        int groupOrder = 0;
        for (FieldGroup fieldGroup : fieldGroups) {
            groupOrder += 1000;
            List<FieldDefinition> definitions = new ArrayList<>(fieldGroup.getFieldDefinitions());
            definitions.sort(Comparator.comparingInt(d -> d.getFieldOrder() == null ? 0 : d.getFieldOrder()));
            for (FieldDefinition definition : definitions) {
                properties.add(buildProperty(definition, fieldGroup, groupOrder, inheritedType));
            }
        }
        return properties.toArray(new Property[0]);
    }

    protected Property buildProperty(FieldDefinition definition, FieldGroup fieldGroup, int groupOrder, Class<?> inheritedType) {
        SupportedFieldType fieldType = definition.getFieldType() == null ? SupportedFieldType.STRING : definition.getFieldType();
        String typeName = inheritedType == null ? null : inheritedType.getName();

        BasicFieldMetadata metadata = new BasicFieldMetadata();
        metadata.setName(definition.getName());
        metadata.setFriendlyName(definition.getFriendlyName() == null ? definition.getName() : definition.getFriendlyName());
        metadata.setFieldType(fieldType);
        metadata.setExplicitFieldType(fieldType);
        metadata.setSecondaryType(SupportedFieldType.STRING);
        metadata.setInheritedFromType(typeName);
        metadata.setAvailableToTypes(typeName == null ? new String[0] : new String[] {typeName});
        metadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        metadata.setMutable(true);
        metadata.setReadOnly(false);
        metadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        metadata.setRequired(Boolean.TRUE.equals(definition.getRequiredFlag()));
        metadata.setLargeEntry(definition.isLargeEntry());
        metadata.setHint(definition.getHint());
        metadata.setHelpText(definition.getHelpText());
        metadata.setTooltip(definition.getTooltip());
        metadata.setOrder(definition.getFieldOrder());
        metadata.setGroup(fieldGroup.getName() == null ? "General" : fieldGroup.getName());
        metadata.setGroupOrder(groupOrder);
        metadata.setProminent(false);
        metadata.setForeignKeyCollection(false);

        if (fieldType == SupportedFieldType.ADDITIONAL_FOREIGN_KEY && definition.getAdditionalForeignKeyClass() != null) {
            metadata.setForeignKeyClass(definition.getAdditionalForeignKeyClass());
            metadata.setForeignKeyProperty("id");
            metadata.setForeignKeyDisplayValueProperty("name");
            metadata.setLookupType(LookupType.STANDARD);
            metadata.setSecondaryType(SupportedFieldType.INTEGER);
        }
        DataDrivenEnumeration enumeration = definition.getDataDrivenEnumeration();
        if (enumeration != null && enumeration.getEnumValues() != null) {
            List<DataDrivenEnumerationValue> values = enumeration.getEnumValues();
            String[][] items = new String[values.size()][2];
            for (int i = 0; i < values.size(); i++) {
                items[i][0] = values.get(i).getKey();
                items[i][1] = values.get(i).getDisplay();
            }
            metadata.setEnumerationValues(items);
        }

        Property property = new Property();
        property.setName(definition.getName());
        property.setMetadata(metadata);
        return property;
    }
}
