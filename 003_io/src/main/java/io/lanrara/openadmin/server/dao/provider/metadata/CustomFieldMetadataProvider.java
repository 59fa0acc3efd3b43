/*
 * Supplies admin field metadata for custom fields attached to an entity through a map field.
 * addMetadata runs when the requested field is the attribute property of a
 * CustomFieldTargetEntityType matched for the target class. It builds one BasicFieldMetadata per
 * custom field from an override made by constructBasicMetadataOverride, under the key
 * "<mapField>---<customFieldName>". addMetadataFromFieldType later picks up entries with that
 * prefix, resolves a Hibernate type for each, and hands them to the parent provider. Target-type
 * lookups are cached per class in a static map shared by every instance. Annotation and XML
 * overrides are declined.
 */
package io.lanrara.openadmin.server.dao.provider.metadata;

import io.lanrara.cms.field.domain.CustomField;
import io.lanrara.cms.field.domain.type.CustomFieldTargetEntityType;
import io.lanrara.cms.field.service.CustomFieldService;
import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;
import io.lanrara.common.presentation.FieldGroupMetadata;
import io.lanrara.common.util.EnumTypeUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.enumeration.domain.DataDrivenEnumerationValueImpl;
import org.dalnovan.common.presentation.AdminPresentationMap;
import org.dalnovan.common.presentation.OptionFilterParamType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.util.dao.DynamicDaoHelper;
import org.dalnovan.common.util.dao.DynamicDaoHelperImpl;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.dto.override.FieldMetadataOverride;
import org.dalnovan.openadmin.server.dao.FieldInfo;
import org.dalnovan.openadmin.server.dao.provider.metadata.DefaultFieldMetadataProvider;
import org.dalnovan.openadmin.server.dao.provider.metadata.request.AddMetadataFromFieldTypeRequest;
import org.dalnovan.openadmin.server.dao.provider.metadata.request.AddMetadataFromMappingDataRequest;
import org.dalnovan.openadmin.server.dao.provider.metadata.request.AddMetadataRequest;
import org.dalnovan.openadmin.server.dao.provider.metadata.request.OverrideViaAnnotationRequest;
import org.dalnovan.openadmin.server.dao.provider.metadata.request.OverrideViaXmlRequest;
import org.dalnovan.openadmin.server.service.persistence.validation.RegexPropertyValidator;
import org.dalnovan.openadmin.server.service.type.FieldProviderResponse;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.internal.TypeLocatorImpl;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.Property;
import org.hibernate.type.TypeResolver;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("rcmCustomFieldMetadataProvider")
@Scope(value = "prototype")
public class CustomFieldMetadataProvider extends DefaultFieldMetadataProvider {

    /**
     * Cache from a requested entity class to its matched target type, shared by all instances.
     * Only successful matches are stored, so classes with no match are looked up again on every
     * call.
     */
    protected static final ConcurrentHashMap<Class<?>, CustomFieldTargetEntityType> CUSTOM_FIELD_TARGET_ENTITY_MAP = new ConcurrentHashMap<>();

    @Autowired
    protected CustomFieldService customFieldService;
    /**
     * Used only to walk a class's inheritance chain when looking up its target type.
     */
    protected DynamicDaoHelper helper = new DynamicDaoHelperImpl();

    /**
     * Adds one map entry metadata per custom field of the target entity, keyed as "field---customFieldName".
     */
    @Override
    public FieldProviderResponse addMetadata(final AddMetadataRequest addMetadataRequest, Map<String, FieldMetadata> metadata) {
        // Non-null only when the target class matches a custom-field entity type and the requested
        // field name equals that type's attribute property.
        CustomFieldTargetEntityType type = canHandleFieldMap(addMetadataRequest);
        if (type != null) {
            String targetEntityClass = type.getType();

            // With no custom field property names for the entity, the request is left for other
            // providers.
            if (ArrayUtils.isEmpty(customFieldService.getCustomFieldPropertyNames(targetEntityClass))) {
                return FieldProviderResponse.NOT_HANDLED;
            }

            List<CustomField> customFields = customFieldService.getCustomFields(targetEntityClass);
            for (CustomField customField : customFields) {

                String fieldName = customField.getName();

                FieldMetadataOverride override = constructBasicMetadataOverride(customField);
                override.setFriendlyName(customField.getFriendlyName());

                boolean isMultiSelect = false;
                // STRING_LIST custom fields are shown as a data-driven enumeration. isMultiSelect
                // remembers to record STRING_LIST as the secondary type once the metadata is
                // built.
                if (override.getFieldType() != null && override.getFieldType().equals(SupportedFieldType.STRING_LIST)) {
                    override.setExplicitFieldType(SupportedFieldType.DATA_DRIVEN_ENUMERATION);
                    override.setFieldType(SupportedFieldType.DATA_DRIVEN_ENUMERATION);
                    isMultiSelect = true;
                }

                FieldInfo myInfo = new FieldInfo();
                // The key joins the map field and the custom field name; for example "attributes"
                // and "color" give "attributes---color". The "---" separator is the prefix
                // addMetadataFromFieldType looks for.
                myInfo.setName(addMetadataRequest.getRequestedField().getName() + "---" + fieldName);

                buildBasicMetadata(addMetadataRequest.getParentClass(), addMetadataRequest.getTargetClass(), metadata, myInfo, override, addMetadataRequest.getDynamicEntityDao());
                setClassOwnership(addMetadataRequest.getParentClass(), addMetadataRequest.getTargetClass(), metadata, myInfo);

                // Reads back the entry under the same key, so this relies on the builder above
                // having stored a BasicFieldMetadata there.
                final BasicFieldMetadata basicFieldMetadata = (BasicFieldMetadata) metadata.get(myInfo.getName());

                // Resolves the custom field's own target entity string. A value with no matching
                // type throws instead of leaving the value class unset.
                final CustomFieldTargetEntityType targetEntity = (CustomFieldTargetEntityType) CustomFieldTargetEntityType.getInstance(CustomFieldTargetEntityType.class, customField.getTargetEntity());
                if (targetEntity == null) {
                    throw new IllegalArgumentException("targetClass on CustomField Field must be a concrete class");
                }

                // The map value class defaults to the target entity type. ADDITIONAL_FOREIGN_KEY
                // fields replace it with the class they point to, and addMetadataFromFieldType
                // later uses it to resolve the Hibernate type.
                basicFieldMetadata.setMapFieldValueClass(targetEntity.getType());
                if (basicFieldMetadata.getFieldType().equals(SupportedFieldType.ADDITIONAL_FOREIGN_KEY)) {
                    basicFieldMetadata.setMapFieldValueClass(customField.getAdditionalForeignKeyClass());
                }
                // Custom field entries are excluded from search.
                basicFieldMetadata.setSearchable(false);
                // The key property falls back to "key". A non-blank map key on the field info
                // overrides it, and a non-blank mapKeyValueProperty on the AdminPresentationMap
                // annotation overrides both.
                String mapKeyValueProperty = "key";
                AdminPresentationMap annotMap = addMetadataRequest.getRequestedField().getAnnotation(AdminPresentationMap.class);
                if (StringUtils.isNotBlank(myInfo.getMapKey())) {
                    mapKeyValueProperty = myInfo.getMapKey();
                }
                if (annotMap != null && StringUtils.isNotBlank(annotMap.mapKeyValueProperty())) {
                    mapKeyValueProperty = annotMap.mapKeyValueProperty();
                }
                basicFieldMetadata.setMapKeyValueProperty(mapKeyValueProperty);

                if (isMultiSelect) {
                    basicFieldMetadata.setSecondaryType(SupportedFieldType.STRING_LIST);
                }
            }

            // Reports HANDLED once the type matched, even if the entity has no custom fields and
            // nothing was added.
            return FieldProviderResponse.HANDLED;
        } else {
            return FieldProviderResponse.NOT_HANDLED;
        }
    }

    @Override
    public FieldProviderResponse addMetadataFromMappingData(AddMetadataFromMappingDataRequest addMetadataFromMappingDataRequest, FieldMetadata metadata) {
        // Assumes the metadata is a BasicFieldMetadata; other implementations fail with
        // ClassCastException.
        BasicFieldMetadata fieldMetadata = (BasicFieldMetadata) metadata;
        fieldMetadata.setFieldType(addMetadataFromMappingDataRequest.getType());
        fieldMetadata.setSecondaryType(addMetadataFromMappingDataRequest.getSecondaryType());

        // Column limits are copied only for non-collection types. A null or collection entity type
        // marks the field as a foreign key collection instead.
        if (addMetadataFromMappingDataRequest.getRequestedEntityType() != null && !addMetadataFromMappingDataRequest.getRequestedEntityType().isCollectionType()) {
            Column column = null;
            for (Property property : addMetadataFromMappingDataRequest.getComponentProperties()) {
                if (property.getName().equals(addMetadataFromMappingDataRequest.getPropertyName())) {
                    // Only the property's first column is read. A non-Column value, such as a
                    // formula, leaves column null and skips the copy, and the loop stops at the
                    // first name match.
                    Object columnObject = property.getColumnIterator().next();
                    if (columnObject instanceof Column) {
                        column = (Column) columnObject;
                    }
                    break;
                }
            }
            if (column != null) {
                fieldMetadata.setLength(column.getLength());
                fieldMetadata.setScale(column.getScale());
                fieldMetadata.setPrecision(column.getPrecision());
                // A column that is not nullable makes the field required.
                fieldMetadata.setRequired(!column.isNullable());
                fieldMetadata.setUnique(column.isUnique());
            }

            fieldMetadata.setForeignKeyCollection(false);
        } else {
            fieldMetadata.setForeignKeyCollection(true);
        }

        // Custom fields are always editable here, whatever the mapping says.
        fieldMetadata.setMutable(true);

        fieldMetadata.setMergedPropertyType(addMetadataFromMappingDataRequest.getMergedPropertyType());

        // Either enumeration type checked here loads its option values. Any checked failure is
        // rethrown unchecked so the caller's signature stays unchanged.
        if (SupportedFieldType.BROADLEAF_ENUMERATION.equals(addMetadataFromMappingDataRequest.getType()) || SupportedFieldType.BROADLEAF_ENUMERATION_MULTIPLE.equals(addMetadataFromMappingDataRequest.getType())) {
            try {
                setupBroadleafEnumeration(fieldMetadata.getBroadleafEnumeration(), fieldMetadata, addMetadataFromMappingDataRequest.getDynamicEntityDao());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return FieldProviderResponse.HANDLED;
    }

    @Override
    public FieldProviderResponse addMetadataFromFieldType(AddMetadataFromFieldTypeRequest addMetadataFromFieldTypeRequest, Map<String, FieldMetadata> metadata) {
        // Skips requests that fail the map-field check, leaving them to other providers.
        if (!canHandleFieldMapForTypeMetadata(addMetadataFromFieldTypeRequest, metadata)) {
            return FieldProviderResponse.NOT_HANDLED;
        }

        for (Map.Entry<String, FieldMetadata> entry : addMetadataFromFieldTypeRequest.getPresentationAttributes().entrySet()) {
            // Only entries created by addMetadata, prefixed with the requested property name and
            // "---", are processed. Every other presentation attribute is left alone.
            if (entry.getKey().startsWith(addMetadataFromFieldTypeRequest.getRequestedPropertyName() + "---")) {
                // The Hibernate session factory is unwrapped from the standard JPA entity manager
                // to get the TypeResolver that the TypeLocatorImpl needs.
                SessionFactoryImplementor factory = (SessionFactoryImplementor) addMetadataFromFieldTypeRequest.getDynamicEntityDao().getStandardEntityManager()
                        .unwrap(Session.class).getSessionFactory();
                TypeResolver resolver = (factory).getSessionFactory().getTypeResolver();
                TypeLocatorImpl typeLocator = new TypeLocatorImpl(resolver);
                org.hibernate.type.Type o = null;

                // The type is resolved in three steps, each tried only if the one before gave
                // nothing: first the entity named by the map value class.
                String valueClass = ((BasicFieldMetadata) entry.getValue()).getMapFieldValueClass();
                if (valueClass != null) {
                    o = typeLocator.entity(valueClass);
                }

                if (o == null) {
                    // Second, a basic Hibernate type for the Java class that getBasicJavaType maps
                    // the explicit field type to, when it returns one.
                    SupportedFieldType fieldType = ((BasicFieldMetadata) entry.getValue()).getExplicitFieldType();
                    Class<?> basicJavaType = getBasicJavaType(fieldType);
                    if (basicJavaType != null) {
                        o = typeLocator.basic(basicJavaType);
                    }
                }

                if (o == null) {
                    // Third, the map field's value type argument (index 1 of Map<K, V>) is
                    // expanded to its polymorphic entity classes, and the last one in that array
                    // is used.
                    Type genericType = addMetadataFromFieldTypeRequest.getRequestedField().getGenericType();
                    if (genericType instanceof ParameterizedType) {
                        ParameterizedType pType = (ParameterizedType) genericType;
                        Class<?> clazz = (Class<?>) pType.getActualTypeArguments()[1];
                        Class<?>[] entities = addMetadataFromFieldTypeRequest.getDynamicEntityDao().getAllPolymorphicEntitiesFromCeiling(clazz);
                        if (!ArrayUtils.isEmpty(entities)) {
                            o = typeLocator.entity(entities[entities.length - 1]);
                        }
                    }
                }

                // If all three steps fail, the field cannot be described, so the call throws
                // rather than delegating with a null type.
                if (o == null) {
                    throw new IllegalArgumentException("Unable to establish the type for the property (" + entry.getKey() + ")");
                }

                // Delegates to the parent once per matching entry. The entry key stands in as the
                // property name, and the resolved type, the entry's own metadata, its explicit
                // type and the type's returned class are passed in. All other request values are
                // copied unchanged.
                super.addMetadataFromFieldType(new AddMetadataFromFieldTypeRequest(addMetadataFromFieldTypeRequest.getRequestedField(),
                        addMetadataFromFieldTypeRequest.getTargetClass(),
                        addMetadataFromFieldTypeRequest.getForeignField(),
                        addMetadataFromFieldTypeRequest.getAdditionalForeignFields(),
                        addMetadataFromFieldTypeRequest.getMergedPropertyType(),
                        addMetadataFromFieldTypeRequest.getComponentProperties(),
                        addMetadataFromFieldTypeRequest.getIdProperty(),
                        addMetadataFromFieldTypeRequest.getPrefix(),
                        entry.getKey(),
                        o,
                        addMetadataFromFieldTypeRequest.isPropertyForeignKey(),
                        addMetadataFromFieldTypeRequest.getAdditionalForeignKeyIndexPosition(),
                        addMetadataFromFieldTypeRequest.getPresentationAttributes(),
                        entry.getValue(),
                        ((BasicFieldMetadata) entry.getValue()).getExplicitFieldType(),
                        o.getReturnedClass(),
                        addMetadataFromFieldTypeRequest.getDynamicEntityDao()
                ), metadata);
            }
        }

        // Returns HANDLED even when no entry had the prefix.
        return FieldProviderResponse.HANDLED;
    }

    /**
     * Copies a custom field's display, layout and validation settings into a new override. A null
     * field throws IllegalArgumentException.
     */
    protected FieldMetadataOverride constructBasicMetadataOverride(CustomField customField) {
        if (customField != null) {
            FieldMetadataOverride override = new FieldMetadataOverride();
            override.setBroadleafEnumeration(customField.getBroadleafEnumeration());
            override.setColumnWidth(customField.getColumnWidth());
            override.setExplicitFieldType(customField.getSupportedFieldType());
            override.setFieldType(customField.getSupportedFieldType());
            override.setGroup(new FieldGroupMetadata(customField.getGroup(), customField.getGroupOrder()));
            override.setTab(customField.getTab());
            override.setTabOrder(customField.getTabOrder());
            override.setHelpText(customField.getHelpText());
            override.setHint(customField.getHint());
            override.setLargeEntry(customField.isLargeEntry());
            override.setFriendlyName(customField.getFriendlyName());
            override.setOrder(customField.getOrder());
            override.setGridOrder(customField.getGridOrder());
            // Starts fully visible and editable; a hidden custom field switches visibility to
            // HIDDEN_ALL further down.
            override.setVisibility(VisibilityEnum.VISIBLE_ALL);
            override.setProminent(customField.isGridVisible());
            override.setReadOnly(false);
            override.setTranslatable(false);
            override.setDefaultValue(customField.getDefaultValue());
            override.setLength(customField.getMaxLength());

            // HTML fields always use a large entry, whatever the field's own flag says.
            if (customField.getSupportedFieldType() == SupportedFieldType.HTML) {
                override.setLargeEntry(true);
            } else {
                override.setLargeEntry(customField.isLargeEntry());
            }

            // Compares the stored field type text against the enum names. Data-driven enumeration
            // and string list fields get an option list only when their enumeration has values.
            if (customField.getFieldType().equals(SupportedFieldType.DATA_DRIVEN_ENUMERATION.toString()) || customField.getFieldType().equals(SupportedFieldType.STRING_LIST.toString())) {
                if (customField.getDataDrivenEnumeration() != null && !CollectionUtils.isEmpty(customField.getDataDrivenEnumeration().getEnumValues())) {
                    String enumKey = customField.getDataDrivenEnumeration().getKey();
                    // One filter row of three cells: property path, value and value type. It
                    // limits options to DataDrivenEnumerationValueImpl rows whose type.key equals
                    // this enumeration's key, and the same row serves as both enumeration values
                    // and option filter.
                    String[][] enumItems = new String[1][3];
                    enumItems[0][0] = "type.key";
                    enumItems[0][1] = enumKey;
                    enumItems[0][2] = OptionFilterParamType.STRING.toString();
                    override.setEnumerationValues(enumItems);
                    override.setOptionListEntity(DataDrivenEnumerationValueImpl.class.getName());
                    override.setOptionFilterValues(enumItems);
                }
            } else if (customField.getSupportedFieldType() == SupportedFieldType.ADDITIONAL_FOREIGN_KEY) {
                String targetClass = customField.getAdditionalForeignKeyClass();
                override.setForeignKeyClass(customField.getAdditionalForeignKeyClass());
                override.setForeignKeyDisplayValueProperty(customField.getCustomFieldType().getLookupPropertyName());
                override.setLookupDisplayProperty(customField.getCustomFieldType().getLookupPropertyName());
                override.setValueClass(targetClass);
            }
            // Adds a regex validator only when the custom field has a non-blank expression.
            processRegExValidation(customField.getValidationRegEx(), customField.getValidationErrorMessageKey(), override);

            override.setRequiredOverride(customField.isRequiredFlag());
            if (customField.isHidden()) {
                override.setVisibility(VisibilityEnum.HIDDEN_ALL);
            }
            override.setTooltip(customField.getTooltip());

            return override;
        } else {
            throw new IllegalArgumentException("AdminPresentation annotation not found on field");
        }
    }

    @Override
    public FieldProviderResponse overrideViaAnnotation(OverrideViaAnnotationRequest overrideViaAnnotationRequest, Map<String, FieldMetadata> metadata) {
        // Contributes nothing to annotation-based overrides; custom field settings come only from
        // constructBasicMetadataOverride.
        return FieldProviderResponse.NOT_HANDLED;
    }

    @Override
    public FieldProviderResponse overrideViaXml(OverrideViaXmlRequest overrideViaXmlRequest, Map<String, FieldMetadata> metadata) {
        return FieldProviderResponse.NOT_HANDLED;
    }

    @Override
    public int getOrder() {
        // Fixed order value that positions this provider among the other field metadata providers.
        return 40000;
    }

    protected CustomFieldTargetEntityType canHandleFieldMap(AddMetadataRequest addMetadataRequest) {
        // Matches on the request's target class and the requested field's name.
        return getMatchedTargetEntityType(addMetadataRequest.getTargetClass(), addMetadataRequest.getRequestedField().getName());
    }

    protected CustomFieldTargetEntityType getMatchedTargetEntityType(Class<?> targetClass, String requestedFieldName) {
        CustomFieldTargetEntityType type = getCustomFieldTargetEntityType(targetClass);
        if (type != null) {
            // A matched type counts only when its attribute property is exactly the requested
            // field name; otherwise null is returned.
            boolean matches = StringUtils.equals(type.getAttributeProperty(), requestedFieldName);
            if (matches) {
                return type;
            }
        }
        return null;
    }

    /**
     * 엔티티 클래스 중 customfield에서 target하는 클래스인지 확인한다.
     */
    private CustomFieldTargetEntityType getCustomFieldTargetEntityType(Class<?> targetClass) {
        // Each new class triggers an inheritance walk, and the first class in the returned order
        // that maps to a target type wins.
        if (!CUSTOM_FIELD_TARGET_ENTITY_MAP.containsKey(targetClass)) {
            Class<?>[] inheritences = helper.getUpDownInheritance(targetClass, false, true);
            for (Class<?> clazz : inheritences) {
                // Tries the ceiling entity class name first, then the class's own name, so a
                // subclass can match a type registered under its ceiling.
                String className = PlatformSessionFactoryBuilderFactory.getCeilingEntityClassName(clazz.getName());
                CustomFieldTargetEntityType enumType = EnumTypeUtil.getEnumType(CustomFieldTargetEntityType.class, className, null);
                if (enumType == null) {
                    enumType = EnumTypeUtil.getEnumType(CustomFieldTargetEntityType.class, clazz.getName(), null);
                }

                if (enumType != null) {
                    // The result is cached under the requested class, not the ancestor that
                    // matched, so later calls for it skip the walk.
                    CUSTOM_FIELD_TARGET_ENTITY_MAP.put(targetClass, enumType);
                    break;
                }
            }
        }

        // Returns null when nothing matched, because no entry was stored.
        return CUSTOM_FIELD_TARGET_ENTITY_MAP.get(targetClass);
    }

    /**
     * Handles only map fields annotated with {@link AdminPresentationMap} whose target entity has custom fields.
     */
    protected boolean canHandleFieldMapForTypeMetadata(AddMetadataFromFieldTypeRequest addMetadataFromFieldTypeRequest, Map<String, FieldMetadata> metadata) {
        Annotation anno = addMetadataFromFieldTypeRequest.getRequestedField().getAnnotation(AdminPresentationMap.class);
        // When the annotation is present but the target class maps to no custom-field entity type,
        // the value stays true. Only a found type with no custom fields turns it false.
        Boolean returnValue = anno != null;
        if (returnValue) {
            CustomFieldTargetEntityType type = getCustomFieldTargetEntityType(addMetadataFromFieldTypeRequest.getTargetClass());
            if (type != null) {
                returnValue = CollectionUtils.isNotEmpty(customFieldService.getCustomFields(type.getType()));
            }
        }

        return returnValue;
    }

    /**
     * Applies a regular expression validation if a regEx String is provided by the {@link CustomField}.
     */
    protected void processRegExValidation(String regEx, String errorMessage, FieldMetadataOverride override) {
        // Blank expressions add nothing. A null error message becomes "Error", while an empty one
        // is kept as is.
        if (StringUtils.isNotBlank(regEx)) {
            Map<String, String> itemMap = new HashMap<>();
            itemMap.put("regularExpression", regEx);
            itemMap.put("errorMessage", StringUtils.defaultString(errorMessage, "Error"));

            // Creates the validation map lazily so that configurations already on the override are
            // kept.
            if (override.getValidationConfigurations() == null) {
                override.setValidationConfigurations(new LinkedHashMap<>(5));
            }

            // Keyed by the validator class name, so a second call on the same override replaces
            // the earlier regex settings.
            override.getValidationConfigurations().put(RegexPropertyValidator.class.getName(), itemMap);
        }
    }
}
