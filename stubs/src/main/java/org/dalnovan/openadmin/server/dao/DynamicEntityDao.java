/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.dao;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.EmbeddedId;
import javax.persistence.EntityManager;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.PersistenceContext;
import javax.persistence.Transient;
import javax.persistence.Version;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationAdornedTargetCollection;
import org.dalnovan.common.presentation.AdminPresentationMap;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.ConfigurationItem;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.util.dao.DynamicDaoHelper;
import org.dalnovan.common.util.dao.DynamicDaoHelperImpl;
import org.dalnovan.common.presentation.client.PersistencePerspectiveItemType;
import org.dalnovan.openadmin.dto.AdornedTargetCollectionMetadata;
import org.dalnovan.openadmin.dto.AdornedTargetList;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.dto.MergedPropertyType;
import org.dalnovan.openadmin.dto.PersistencePerspective;
import org.dalnovan.openadmin.server.dao.provider.metadata.FieldMetadataProvider;
import org.dalnovan.openadmin.server.dao.provider.metadata.request.AddMetadataFromFieldTypeRequest;
import org.dalnovan.openadmin.server.dao.provider.metadata.request.AddMetadataRequest;
import org.dalnovan.openadmin.server.service.persistence.module.FieldManager;
import org.dalnovan.openadmin.server.service.persistence.module.PropertyValueConverter;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.service.type.FieldProviderResponse;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Repository;

/**
 * The entity access of the admin: the JPA operations on the "rcm" persistence unit, the entity classes behind a
 * ceiling class, and the admin metadata of an entity class (its merged properties).
 * <p>
 * The merged properties are read from the fields of the entity class and its superclasses, in declaration order
 * (superclass first): the id (shown in the grid, hidden on the form, read-only), each basic column (the field type
 * follows the Java type: number, decimal, money, boolean, text, date, enumeration), each to-one reference (an
 * ADDITIONAL_FOREIGN_KEY whose value is the referenced id; an {@code @AdminPresentationToOneLookup} gives the custom
 * criteria of its lookup) and the columns of embedded values ("created.createdAt").
 * An owned one-to-one (cascade ALL, not mappedBy: a product's default sku) shows as the columns of the entity it holds
 * ("defaultSku.name"), without its id and references; a save creates that entity when it has none yet.
 * A field's {@code @ValidationConfiguration} becomes a validation configuration of its metadata.
 * Collections are left out, but for an {@code @AdminPresentationAdornedTargetCollection} (a collection through a join
 * entity), the fields of an {@code @AdminPresentationMap} ("map---key"): a text field per key it names, else those
 * the {@link FieldMetadataProvider} beans give, and a {@code @ManyToMany} marked {@code @AdminPresentation} (a foreign
 * key collection of its targetEntity: its value the targets' ids, comma separated).
 * A {@code @Transient} field of an entity type marked {@code @AdminPresentation} is a to-one reference that a field
 * persistence provider reads and writes; a reference to a media is a MEDIA field. A column is required when JPA or bean validation says it may not be null; it is
 * read-only when it may be neither inserted nor updated; one marked {@code @AdminPresentation(fieldType = PASSWORD)} is a
 * PASSWORD field that no list shows. The password of an admin user must match the setting
 * "admin.user.password.regex" when it is given (a "blRegexPropertyValidator" validation whose error is the setting
 * "admin.user.password.regex.message"). Results are cached per class until
 * {@link #clearMetadataCache()}; each call returns copies that the caller may change.
 */
@Repository("blDynamicEntityDao")
public class DynamicEntityDao {

    private static final int ORDER_STEP = 1000;

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    protected final DynamicDaoHelper dynamicDaoHelper = new DynamicDaoHelperImpl();
    protected final FieldManager fieldManager = new FieldManager();
    protected final Map<Class<?>, Map<String, FieldMetadata>> metadataCache = new ConcurrentHashMap<>();

    @Autowired
    protected ObjectProvider<FieldMetadataProvider> fieldMetadataProviders;

    @Value("${admin.user.password.regex:}")
    protected String adminPasswordRegex;

    @Value("${admin.user.password.regex.message:The password does not match the password rule.}")
    protected String adminPasswordRegexMessage;

    public EntityManager getStandardEntityManager() {
        return em;
    }

    public FieldManager getFieldManager() {
        return fieldManager;
    }

    public <T> T find(Class<T> entityClass, Object primaryKey) {
        return em.find(entityClass, primaryKey);
    }

    /**
     * Finds the entity of the id; the class may be a ceiling class or interface (its mapped root class is searched,
     * which finds instances of every mapped subclass). The id may be given as text.
     */
    @SuppressWarnings("unchecked")
    public <T> T retrieve(Class<T> entityClass, Object primaryKey) {
        if (primaryKey == null) {
            return null;
        }
        Class<?> root = getQueryRootClass(entityClass);
        return (T) em.find(root, convertId(root, primaryKey));
    }

    public void persist(Object entity) {
        em.persist(entity);
    }

    public <T> T merge(T entity) {
        return em.merge(entity);
    }

    public void remove(Object entity) {
        em.remove(em.contains(entity) ? entity : em.merge(entity));
    }

    public void refresh(Object entity) {
        em.refresh(entity);
    }

    public void flush() {
        em.flush();
    }

    public void clear() {
        em.clear();
    }

    public void detach(Object entity) {
        em.detach(entity);
    }

    /**
     * @return the mapped entity classes that are or extend the ceiling class, most derived first
     */
    public Class<?>[] getAllPolymorphicEntitiesFromCeiling(Class<?> ceilingClass) {
        return getAllPolymorphicEntitiesFromCeiling(ceilingClass, false);
    }

    public Class<?>[] getAllPolymorphicEntitiesFromCeiling(Class<?> ceilingClass, boolean includeAbstract) {
        return dynamicDaoHelper.getAllPolymorphicEntitiesFromCeiling(ceilingClass, includeAbstract, true);
    }

    public Class<?>[] getUpDownInheritance(Class<?> testClass) {
        return dynamicDaoHelper.getUpDownInheritance(testClass, false, true);
    }

    /**
     * @return the class to query for the ceiling class: the least derived mapped entity class that is or extends it
     */
    public Class<?> getQueryRootClass(Class<?> ceilingClass) {
        Class<?>[] mapped = getAllPolymorphicEntitiesFromCeiling(ceilingClass, true);
        if (mapped.length == 0) {
            throw new IllegalArgumentException("No mapped entity class is or extends " + ceilingClass.getName());
        }
        Class<?> root = mapped[0];
        for (Class<?> c : mapped) {
            if (depth(c) < depth(root)) {
                root = c;
            }
        }
        return root;
    }

    /**
     * @return the class to instantiate for the ceiling class: itself when it is a concrete mapped class, else its
     *         most derived concrete mapped class
     */
    public Class<?> getInstantiableClass(Class<?> ceilingClass) {
        Class<?>[] mapped = getAllPolymorphicEntitiesFromCeiling(ceilingClass, false);
        for (Class<?> c : mapped) {
            if (c == ceilingClass) {
                return c;
            }
        }
        if (mapped.length == 0) {
            throw new IllegalArgumentException("No concrete mapped entity class is or extends " + ceilingClass.getName());
        }
        return mapped[0];
    }

    /**
     * @return the fields of the class and its superclasses, superclass fields first (static fields left out)
     */
    public Field[] getAllFields(Class<?> targetClass) {
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = targetClass; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    fields.add(field);
                }
            }
        }
        return fields.toArray(new Field[0]);
    }

    /**
     * @return the id field of the entity class (or of its query root class), or null
     */
    public Field getIdField(Class<?> entityClass) {
        Field idField = dynamicDaoHelper.getIdField(entityClass);
        if (idField == null && (entityClass.isInterface() || Modifier.isAbstract(entityClass.getModifiers()))) {
            idField = dynamicDaoHelper.getIdField(getQueryRootClass(entityClass));
        }
        return idField;
    }

    /**
     * @return the id converted to the type of the entity class's id field
     */
    public Object convertId(Class<?> entityClass, Object id) {
        Field idField = getIdField(entityClass);
        if (idField == null || id == null || idField.getType().isInstance(id)) {
            return id;
        }
        return PropertyValueConverter.fromText(String.valueOf(id), idField.getType());
    }

    /**
     * @return the admin metadata of the entity class's properties, by property name (see the class comment)
     */
    public Map<String, FieldMetadata> getMergedProperties(Class<?> ceilingClass) {
        Class<?> targetClass = getQueryRootClass(ceilingClass);
        Map<String, FieldMetadata> cached = metadataCache.computeIfAbsent(targetClass, this::buildMergedProperties);
        Map<String, FieldMetadata> copy = new LinkedHashMap<>();
        cached.forEach((name, metadata) -> copy.put(name, metadata.cloneFieldMetadata()));
        return copy;
    }

    public void clearMetadataCache() {
        metadataCache.clear();
    }

    protected Map<String, FieldMetadata> buildMergedProperties(Class<?> targetClass) {
        Map<String, FieldMetadata> metadata = new LinkedHashMap<>();
        addFields(targetClass, targetClass, "", metadata, 0);
        List<FieldMetadata> ordered = new ArrayList<>(metadata.values());
        ordered.sort(Comparator.comparing(FieldMetadata::getOrder));
        Map<String, FieldMetadata> result = new LinkedHashMap<>();
        for (FieldMetadata fmd : ordered) {
            result.put(fmd.getName(), fmd);
        }
        if (AdminUser.class.isAssignableFrom(targetClass) && !adminPasswordRegex.isBlank() && result.get("password") instanceof BasicFieldMetadata) {
            ((BasicFieldMetadata) result.get("password")).getValidationConfigurations().put("blRegexPropertyValidator",
                    Map.of("regularExpression", adminPasswordRegex, "errorMessage", adminPasswordRegexMessage));
        }
        return result;
    }

    private int addFields(Class<?> targetClass, Class<?> owner, String prefix, Map<String, FieldMetadata> metadata, int index) {
        for (Field field : getAllFields(owner)) {
            boolean presentedTransient = field.isAnnotationPresent(Transient.class) && field.isAnnotationPresent(AdminPresentation.class);
            if (Modifier.isTransient(field.getModifiers()) || (field.isAnnotationPresent(Transient.class) && !presentedTransient)
                    || field.isAnnotationPresent(Version.class)) {
                continue;
            }
            String name = prefix + field.getName();
            Class<?> type = field.getType();
            if (field.isAnnotationPresent(OneToMany.class) || field.isAnnotationPresent(ManyToMany.class)
                    || field.isAnnotationPresent(ElementCollection.class) || Collection.class.isAssignableFrom(type)
                    || Map.class.isAssignableFrom(type)) {
                if (field.isAnnotationPresent(AdminPresentationAdornedTargetCollection.class)) {
                    index++;
                    metadata.put(name, adornedTargetMetadata(targetClass, field, name, index * ORDER_STEP));
                } else if (field.isAnnotationPresent(AdminPresentationMap.class) && prefix.isEmpty()) {
                    AdminPresentationMap map = field.getAnnotation(AdminPresentationMap.class);
                    for (String key : map.keys()) {
                        BasicFieldMetadata fmd = newMetadata(targetClass, field, name + FieldManager.MAPFIELDSEPARATOR + key, SupportedFieldType.STRING);
                        fmd.setLargeEntry(true);
                        fmd.setDefaultValue(map.emptyValue().isEmpty() ? null : map.emptyValue());
                        fmd.setOrder(++index * ORDER_STEP);
                        metadata.put(fmd.getName(), fmd);
                    }
                    index = map.keys().length > 0 ? index : addProvidedFields(targetClass, field, metadata, index);
                } else if (field.isAnnotationPresent(ManyToMany.class) && field.isAnnotationPresent(AdminPresentation.class)) {
                    BasicFieldMetadata fmd = newMetadata(targetClass, field, name, SupportedFieldType.ADDITIONAL_FOREIGN_KEY);
                    fmd.setForeignKeyClass(field.getAnnotation(ManyToMany.class).targetEntity().getName());
                    fmd.setForeignKeyProperty("id");
                    fmd.setForeignKeyDisplayValueProperty("name");
                    fmd.setForeignKeyCollection(true);
                    index++;
                    fmd.setOrder(index * ORDER_STEP);
                    metadata.put(name, fmd);
                }
                continue;
            }
            OneToOne owned = field.getAnnotation(OneToOne.class);
            if (owned != null && owned.mappedBy().isEmpty() && Arrays.asList(owned.cascade()).contains(CascadeType.ALL) && prefix.isEmpty()) {
                Map<String, FieldMetadata> part = new LinkedHashMap<>();
                index = addFields(targetClass, owned.targetEntity() == void.class ? type : owned.targetEntity(), name + ".", part, index);
                part.values().removeIf(f -> !(f instanceof BasicFieldMetadata) || ((BasicFieldMetadata) f).getFieldType() == SupportedFieldType.ID
                        || ((BasicFieldMetadata) f).getForeignKeyClass() != null);
                metadata.putAll(part);
                continue;
            }
            if (field.isAnnotationPresent(Embedded.class) || type.isAnnotationPresent(Embeddable.class)) {
                if (!field.isAnnotationPresent(EmbeddedId.class)) {
                    index = addFields(targetClass, type, name + ".", metadata, index);
                }
                continue;
            }
            BasicFieldMetadata fmd = null;
            if (field.isAnnotationPresent(Id.class) || field.isAnnotationPresent(EmbeddedId.class)) {
                fmd = newMetadata(targetClass, field, name, SupportedFieldType.ID);
                fmd.setVisibility(VisibilityEnum.FORM_HIDDEN);
                fmd.setReadOnly(true);
                fmd.setProminent(true);
            } else if (field.isAnnotationPresent(ManyToOne.class) || field.isAnnotationPresent(OneToOne.class) || presentedTransient) {
                OneToOne oneToOne = field.getAnnotation(OneToOne.class);
                if (oneToOne != null && !oneToOne.mappedBy().isEmpty()) {
                    continue;
                }
                fmd = newMetadata(targetClass, field, name, org.dalnovan.common.media.domain.Media.class.isAssignableFrom(type)
                        ? SupportedFieldType.MEDIA : SupportedFieldType.ADDITIONAL_FOREIGN_KEY);
                Class<?> target = field.isAnnotationPresent(ManyToOne.class) ? field.getAnnotation(ManyToOne.class).targetEntity()
                        : oneToOne != null ? oneToOne.targetEntity() : getQueryRootClass(type);
                fmd.setForeignKeyClass((target == null || target == void.class ? type : target).getName());
                fmd.setForeignKeyProperty("id");
                fmd.setForeignKeyDisplayValueProperty("name");
                ManyToOne manyToOne = field.getAnnotation(ManyToOne.class);
                JoinColumn joinColumn = field.getAnnotation(JoinColumn.class);
                boolean required = (manyToOne != null && !manyToOne.optional()) || (oneToOne != null && !oneToOne.optional())
                        || (joinColumn != null && !joinColumn.nullable());
                fmd.setRequired(required || isNotNull(field));
                fmd.setProminent(true);
                AdminPresentationToOneLookup lookup = field.getAnnotation(AdminPresentationToOneLookup.class);
                fmd.setCustomCriteria(lookup == null ? null : lookup.customCriteria());
            } else if (PropertyValueConverter.isBasicType(type)) {
                fmd = newMetadata(targetClass, field, name, fieldTypeOf(type));
                Column column = field.getAnnotation(Column.class);
                boolean large = field.isAnnotationPresent(Lob.class) || (column != null && type == String.class && column.length() > 1000);
                fmd.setLargeEntry(large);
                fmd.setProminent(!large);
                if (column != null) {
                    fmd.setRequired(!column.nullable() && !field.isAnnotationPresent(GeneratedValue.class));
                    fmd.setUnique(column.unique());
                    fmd.setReadOnly(!column.insertable() && !column.updatable());
                    if (type == String.class) {
                        fmd.setLength(column.length());
                    }
                    fmd.setScale(column.scale());
                    fmd.setPrecision(column.precision());
                }
                if (isNotNull(field)) {
                    fmd.setRequired(true);
                }
                if (type.isEnum()) {
                    Object[] constants = type.getEnumConstants();
                    String[][] values = new String[constants.length][2];
                    for (int i = 0; i < constants.length; i++) {
                        values[i][0] = ((Enum<?>) constants[i]).name();
                        values[i][1] = ((Enum<?>) constants[i]).name();
                    }
                    fmd.setEnumerationValues(values);
                    fmd.setBroadleafEnumeration(type.getName());
                }
                AdminPresentation presentation = field.getAnnotation(AdminPresentation.class);
                if (presentation != null && !presentation.broadleafEnumeration().isEmpty()) {
                    fmd.setFieldType(SupportedFieldType.BROADLEAF_ENUMERATION);
                    fmd.setBroadleafEnumeration(presentation.broadleafEnumeration());
                    fmd.setEnumerationValues(enumerationValues(presentation.broadleafEnumeration()));
                }
                if (presentation != null && presentation.fieldType() == SupportedFieldType.PASSWORD) {
                    fmd.setFieldType(SupportedFieldType.PASSWORD);
                    fmd.setVisibility(VisibilityEnum.GRID_HIDDEN);
                }
            }
            ValidationConfiguration validation = field.getAnnotation(ValidationConfiguration.class);
            if (fmd != null && validation != null) {
                Map<String, String> items = new LinkedHashMap<>();
                for (ConfigurationItem item : validation.configurationItems()) {
                    items.put(item.itemName(), item.itemValue());
                }
                fmd.getValidationConfigurations().put(validation.validationImplementation(), items);
            }
            if (fmd != null) {
                index++;
                fmd.setOrder(index * ORDER_STEP);
                fmd.setGridOrder(index * ORDER_STEP);
                metadata.put(name, fmd);
            }
        }
        return index;
    }

    /**
     * The fields the metadata providers give for a map property (e.g. one per custom field, "attributes---color").
     */
    private int addProvidedFields(Class<?> targetClass, Field field, Map<String, FieldMetadata> metadata, int index) {
        List<FieldMetadataProvider> providers = new ArrayList<>();
        fieldMetadataProviders.orderedStream().forEach(providers::add);
        Map<String, FieldMetadata> attributes = new LinkedHashMap<>();
        AddMetadataRequest request = new AddMetadataRequest(field, targetClass, targetClass, this, "");
        for (FieldMetadataProvider provider : providers) {
            if (provider.addMetadata(request, attributes) == FieldProviderResponse.HANDLED_BREAK) {
                break;
            }
        }
        Map<String, FieldMetadata> built = new LinkedHashMap<>();
        AddMetadataFromFieldTypeRequest typeRequest = new AddMetadataFromFieldTypeRequest(field, targetClass, null, null,
                MergedPropertyType.PRIMARY, new ArrayList<>(), "id", "", field.getName(), null, false, -1, attributes, null, null, null, this);
        for (FieldMetadataProvider provider : attributes.isEmpty() ? new ArrayList<FieldMetadataProvider>() : providers) {
            if (provider.addMetadataFromFieldType(typeRequest, built) == FieldProviderResponse.HANDLED_BREAK) {
                break;
            }
        }
        for (FieldMetadata fmd : built.values()) {
            index++;
            if (fmd.getOrder() == null) {
                fmd.setOrder(index * ORDER_STEP);
            }
            metadata.put(fmd.getName(), fmd);
        }
        return index;
    }

    /**
     * The metadata of a collection kept through the join entity of the field's collection: a join row links its
     * mappedBy property (the owner) and its targetObjectProperty (the target).
     */
    private AdornedTargetCollectionMetadata adornedTargetMetadata(Class<?> targetClass, Field field, String name, int order) {
        AdminPresentationAdornedTargetCollection presentation = field.getAnnotation(AdminPresentationAdornedTargetCollection.class);
        OneToMany oneToMany = field.getAnnotation(OneToMany.class);
        Class<?> joinClass = oneToMany.targetEntity();
        Field targetField = fieldManager.getField(joinClass, presentation.targetObjectProperty());
        ManyToOne targetToOne = targetField.getAnnotation(ManyToOne.class);
        AdornedTargetList list = new AdornedTargetList(field.getName(), oneToMany.mappedBy(), "id", presentation.targetObjectProperty(),
                "id", joinClass.getName());
        PersistencePerspective perspective = new PersistencePerspective();
        perspective.getPersistencePerspectiveItems().put(PersistencePerspectiveItemType.ADORNEDTARGETLIST, list);
        AdornedTargetCollectionMetadata amd = new AdornedTargetCollectionMetadata();
        amd.setName(name);
        amd.setFieldName(name);
        amd.setFriendlyName(friendlyName(field.getName()));
        amd.setOrder(order);
        amd.setTab("General");
        amd.setTabOrder(100);
        amd.setOwningClass(field.getDeclaringClass().getName());
        amd.setInheritedFromType(targetClass.getName());
        amd.setTargetClass(joinClass.getName());
        amd.setCollectionCeilingEntity((targetToOne != null && targetToOne.targetEntity() != void.class
                ? targetToOne.targetEntity() : targetField.getType()).getName());
        amd.setPersistencePerspective(perspective);
        amd.setMutable(true);
        amd.setRequired(false);
        amd.setCheckable(presentation.checkable());
        return amd;
    }

    private BasicFieldMetadata newMetadata(Class<?> targetClass, Field field, String name, SupportedFieldType fieldType) {
        BasicFieldMetadata fmd = new BasicFieldMetadata();
        fmd.setName(name);
        fmd.setFieldName(name);
        fmd.setFriendlyName(friendlyName(field.getName()));
        fmd.setFieldType(fieldType);
        fmd.setExplicitFieldType(fieldType);
        fmd.setSecondaryType(fieldType == SupportedFieldType.ID ? fieldTypeOf(field.getType()) : null);
        fmd.setVisibility(VisibilityEnum.VISIBLE_ALL);
        fmd.setMergedPropertyType(MergedPropertyType.PRIMARY);
        fmd.setMutable(true);
        fmd.setReadOnly(false);
        fmd.setRequired(false);
        fmd.setProminent(false);
        fmd.setForeignKeyCollection(false);
        fmd.setLargeEntry(false);
        fmd.setTranslatable(false);
        fmd.setSearchable(true);
        fmd.setOwningClass(field.getDeclaringClass().getName());
        fmd.setInheritedFromType(targetClass.getName());
        fmd.setAvailableToTypes(new String[] {targetClass.getName()});
        fmd.setTargetClass(targetClass.getName());
        fmd.setTab("General");
        fmd.setTabOrder(100);
        return fmd;
    }

    /**
     * The {type, friendly type} pairs of an extensible enumeration's static instances.
     */
    private static String[][] enumerationValues(String enumerationClass) {
        List<String[]> values = new ArrayList<>();
        try {
            Class<?> enumClass = Class.forName(enumerationClass);
            for (Field constant : enumClass.getFields()) {
                if (Modifier.isStatic(constant.getModifiers()) && enumClass.isAssignableFrom(constant.getType())) {
                    Object instance = constant.get(null);
                    String type = String.valueOf(enumClass.getMethod("getType").invoke(instance));
                    values.add(new String[] {type, String.valueOf(enumClass.getMethod("getFriendlyType").invoke(instance))});
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return values.toArray(new String[0][]);
    }

    private static boolean isNotNull(Field field) {
        return field.isAnnotationPresent(NotNull.class) || field.isAnnotationPresent(NotBlank.class)
                || field.isAnnotationPresent(NotEmpty.class);
    }

    /**
     * @return the admin field type of a Java type
     */
    public static SupportedFieldType fieldTypeOf(Class<?> type) {
        if (type == Boolean.class || type == boolean.class) {
            return SupportedFieldType.BOOLEAN;
        }
        if (type == Long.class || type == long.class || type == Integer.class || type == int.class || type == Short.class
                || type == short.class || type == Byte.class || type == byte.class || type == java.math.BigInteger.class) {
            return SupportedFieldType.INTEGER;
        }
        if (type == org.dalnovan.common.money.Money.class) {
            return SupportedFieldType.MONEY;
        }
        if (Number.class.isAssignableFrom(type) || type == double.class || type == float.class) {
            return SupportedFieldType.DECIMAL;
        }
        if (type == String.class || type == Character.class || type == char.class) {
            return SupportedFieldType.STRING;
        }
        if (type.isEnum()) {
            return SupportedFieldType.BROADLEAF_ENUMERATION;
        }
        if (PropertyValueConverter.isTemporal(type)) {
            return SupportedFieldType.DATETIME_LOCAL;
        }
        return SupportedFieldType.UNKNOWN;
    }

    /**
     * @return "createdAt" as "Created At"
     */
    public static String friendlyName(String fieldName) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fieldName.length(); i++) {
            char c = fieldName.charAt(i);
            if (i == 0) {
                sb.append(Character.toUpperCase(c));
            } else if (Character.isUpperCase(c) && !Character.isUpperCase(fieldName.charAt(i - 1))) {
                sb.append(' ').append(c);
            } else if (c == '_') {
                sb.append(' ');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static int depth(Class<?> clazz) {
        int depth = 0;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            depth++;
        }
        return depth;
    }
}
