/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.dao.provider.metadata;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.dto.MergedPropertyType;
import org.dalnovan.openadmin.dto.override.FieldMetadataOverride;
import org.dalnovan.openadmin.server.dao.DynamicEntityDao;
import org.dalnovan.openadmin.server.dao.FieldInfo;
import org.dalnovan.openadmin.server.dao.provider.metadata.request.AddMetadataFromFieldTypeRequest;
import org.dalnovan.openadmin.server.dao.provider.metadata.request.AddMetadataFromMappingDataRequest;
import org.dalnovan.openadmin.server.dao.provider.metadata.request.AddMetadataRequest;
import org.dalnovan.openadmin.server.dao.provider.metadata.request.OverrideViaAnnotationRequest;
import org.dalnovan.openadmin.server.dao.provider.metadata.request.OverrideViaXmlRequest;
import org.dalnovan.openadmin.server.service.type.FieldProviderResponse;

/**
 * The plain field metadata provider: the metadata of a plain entity field is what {@link DynamicEntityDao} reads
 * from it; metadata built from an override takes the override's settings; an enumeration's choices come from a
 * Java enum, or from the public static constants of an enumeration class (their getType and getFriendlyType).
 */
public class DefaultFieldMetadataProvider implements FieldMetadataProvider {

    @Override
    public FieldProviderResponse addMetadata(AddMetadataRequest addMetadataRequest, Map<String, FieldMetadata> metadata) {
        Field field = addMetadataRequest.getRequestedField();
        Map<String, FieldMetadata> plain = addMetadataRequest.getDynamicEntityDao().getMergedProperties(addMetadataRequest.getTargetClass());
        FieldMetadata found = plain.get(field.getName());
        if (found == null) {
            return FieldProviderResponse.NOT_HANDLED;
        }
        String prefix = addMetadataRequest.getPrefix() == null ? "" : addMetadataRequest.getPrefix();
        metadata.put(prefix + field.getName(), found);
        return FieldProviderResponse.HANDLED;
    }

    @Override
    public FieldProviderResponse overrideViaAnnotation(OverrideViaAnnotationRequest overrideViaAnnotationRequest, Map<String, FieldMetadata> metadata) {
        return FieldProviderResponse.NOT_HANDLED;
    }

    @Override
    public FieldProviderResponse overrideViaXml(OverrideViaXmlRequest overrideViaXmlRequest, Map<String, FieldMetadata> metadata) {
        return FieldProviderResponse.NOT_HANDLED;
    }

    @Override
    public FieldProviderResponse addMetadataFromMappingData(AddMetadataFromMappingDataRequest addMetadataFromMappingDataRequest, FieldMetadata metadata) {
        return FieldProviderResponse.NOT_HANDLED;
    }

    /**
     * Completes the metadata gathered for the requested property with its name and field type.
     */
    @Override
    public FieldProviderResponse addMetadataFromFieldType(AddMetadataFromFieldTypeRequest addMetadataFromFieldTypeRequest, Map<String, FieldMetadata> metadata) {
        if (!(addMetadataFromFieldTypeRequest.getPresentationAttribute() instanceof BasicFieldMetadata)) {
            return FieldProviderResponse.NOT_HANDLED;
        }
        BasicFieldMetadata fieldMetadata = (BasicFieldMetadata) addMetadataFromFieldTypeRequest.getPresentationAttribute().cloneFieldMetadata();
        String prefix = addMetadataFromFieldTypeRequest.getPrefix() == null ? "" : addMetadataFromFieldTypeRequest.getPrefix();
        String name = prefix + addMetadataFromFieldTypeRequest.getRequestedPropertyName();
        fieldMetadata.setName(name);
        SupportedFieldType type = addMetadataFromFieldTypeRequest.getExplicitType();
        if (type == null || type == SupportedFieldType.UNKNOWN) {
            type = addMetadataFromFieldTypeRequest.getReturnedClass() == null ? SupportedFieldType.UNKNOWN
                    : DynamicEntityDao.fieldTypeOf(addMetadataFromFieldTypeRequest.getReturnedClass());
        }
        fieldMetadata.setFieldType(type);
        fieldMetadata.setMergedPropertyType(addMetadataFromFieldTypeRequest.getMergedPropertyType());
        metadata.put(name, fieldMetadata);
        return FieldProviderResponse.HANDLED;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    /**
     * Puts, under the field's name, basic metadata holding the override's settings.
     */
    protected void buildBasicMetadata(Class<?> parentClass, Class<?> targetClass, Map<String, FieldMetadata> attributes, FieldInfo field,
            FieldMetadataOverride override, DynamicEntityDao dynamicEntityDao) {
        BasicFieldMetadata metadata = new BasicFieldMetadata();
        metadata.setName(field.getName());
        metadata.setFieldName(field.getName());
        metadata.setTargetClass(targetClass.getName());
        metadata.setFriendlyName(override.getFriendlyName() != null ? override.getFriendlyName() : field.getName());
        metadata.setFieldType(override.getFieldType() != null ? override.getFieldType() : SupportedFieldType.STRING);
        metadata.setExplicitFieldType(override.getExplicitFieldType());
        metadata.setBroadleafEnumeration(override.getBroadleafEnumeration());
        metadata.setColumnWidth(override.getColumnWidth());
        metadata.setGroup(override.getGroup());
        metadata.setTab(override.getTab());
        metadata.setTabOrder(override.getTabOrder());
        metadata.setHelpText(override.getHelpText());
        metadata.setHint(override.getHint());
        metadata.setTooltip(override.getTooltip());
        metadata.setLargeEntry(override.getLargeEntry());
        metadata.setOrder(override.getOrder());
        metadata.setGridOrder(override.getGridOrder());
        metadata.setVisibility(override.getVisibility() != null ? override.getVisibility() : VisibilityEnum.VISIBLE_ALL);
        metadata.setProminent(override.getProminent());
        metadata.setReadOnly(override.getReadOnly());
        metadata.setTranslatable(override.getTranslatable());
        metadata.setDefaultValue(override.getDefaultValue());
        metadata.setLength(override.getLength());
        metadata.setEnumerationValues(override.getEnumerationValues());
        metadata.setForeignKeyClass(override.getForeignKeyClass());
        metadata.setForeignKeyDisplayValueProperty(override.getForeignKeyDisplayValueProperty());
        metadata.setLookupDisplayProperty(override.getLookupDisplayProperty());
        metadata.setRequiredOverride(override.getRequiredOverride());
        metadata.setRequired(Boolean.TRUE.equals(override.getRequiredOverride()));
        if (override.getValidationConfigurations() != null) {
            metadata.getValidationConfigurations().putAll(override.getValidationConfigurations());
        }
        metadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        metadata.setMutable(true);
        attributes.put(field.getName(), metadata);
    }

    /**
     * Marks the field's metadata as belonging to the target class (declared on the parent class).
     */
    protected void setClassOwnership(Class<?> parentClass, Class<?> targetClass, Map<String, FieldMetadata> attributes, FieldInfo field) {
        FieldMetadata metadata = attributes.get(field.getName());
        if (metadata != null) {
            metadata.setInheritedFromType(targetClass.getName());
            metadata.setAvailableToTypes(new String[] {targetClass.getName()});
            metadata.setOwningClass(parentClass == null ? targetClass.getName() : parentClass.getName());
        }
    }

    /**
     * Fills the metadata's enumeration choices ({value, label}) from the enumeration class.
     */
    protected void setupBroadleafEnumeration(String broadleafEnumerationClass, BasicFieldMetadata fieldMetadata, DynamicEntityDao dynamicEntityDao)
            throws ClassNotFoundException, IllegalAccessException {
        if (broadleafEnumerationClass == null || broadleafEnumerationClass.isEmpty()) {
            return;
        }
        Class<?> enumClass = Class.forName(broadleafEnumerationClass);
        List<String[]> values = new ArrayList<>();
        if (enumClass.isEnum()) {
            for (Object constant : enumClass.getEnumConstants()) {
                values.add(new String[] {((Enum<?>) constant).name(), ((Enum<?>) constant).name()});
            }
        } else {
            for (Field field : enumClass.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && enumClass.isAssignableFrom(field.getType())) {
                    Object constant = field.get(null);
                    String type = invoke(constant, "getType");
                    String friendly = invoke(constant, "getFriendlyType");
                    if (type != null) {
                        values.add(new String[] {type, friendly == null ? type : friendly});
                    }
                }
            }
        }
        fieldMetadata.setEnumerationValues(values.toArray(new String[0][]));
    }

    private static String invoke(Object target, String getter) {
        try {
            Method method = target.getClass().getMethod(getter);
            Object value = method.invoke(target);
            return value == null ? null : value.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * @return the Java type that holds a value of the field type, or null for a field type without one
     */
    protected Class<?> getBasicJavaType(SupportedFieldType fieldType) {
        if (fieldType == null) {
            return null;
        }
        switch (fieldType) {
            case BOOLEAN:
                return Boolean.class;
            case INTEGER:
            case ID:
                return Long.class;
            case DECIMAL:
            case MONEY:
                return BigDecimal.class;
            case DATETIME_LOCAL:
                return Date.class;
            case STRING:
            case HTML:
            case COLOR:
            case ASSET_URL:
            case BROADLEAF_ENUMERATION:
            case BROADLEAF_ENUMERATION_MULTIPLE:
            case DATA_DRIVEN_ENUMERATION:
            case STRING_LIST:
                return String.class;
            default:
                return null;
        }
    }
}
