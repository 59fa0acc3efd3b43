/*
 * Hooks into Hibernate's boot to record every mapped entity in static lookup maps and to write
 * platform annotations (comments, lengths, indexes, id generators) into the mapping. Two entry
 * points lead to register. One is getSessionFactoryBuilder, used when this class is loaded as a
 * SessionFactoryBuilderFactory service. The other is an Integrator that customize adds to Spring
 * Boot's Hibernate properties, and that integrator also appends the fillCreated pre-insert
 * listener. An identity set keeps a Metadata instance reached through both paths from being
 * processed twice. register first fills the maps and applies annotations entity by entity; once
 * every ceiling has its RegisterEntityBeanDTO, it adds cache-eviction regions and delete
 * restrictions, and last it drops non-platform names that clash with platform ones. The public
 * getters read maps that every session factory in the JVM shares and that stay empty until one has
 * booted.
 */
package io.lanrara.common.jpa.config.persistence;

import io.lanrara.common.jpa.config.persistence.type.PersistentInfo;
import io.lanrara.common.jpa.config.transformer.dto.EvictCacheDTO;
import io.lanrara.common.jpa.config.transformer.dto.RegisterEntityBeanDTO;
import io.lanrara.common.jpa.config.transformer.dto.RestrictOnDeleteDTO;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.util.StringUtil;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.Entity;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.hibernate.boot.Metadata;
import org.hibernate.boot.SessionFactoryBuilder;
import org.hibernate.boot.model.relational.ExportableProducer;
import org.hibernate.boot.spi.MetadataImplementor;
import org.hibernate.boot.spi.SessionFactoryBuilderFactory;
import org.hibernate.boot.spi.SessionFactoryBuilderImplementor;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.event.spi.PreInsertEvent;
import org.hibernate.event.spi.PreInsertEventListener;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.id.enhanced.TableGenerator;
import org.hibernate.integrator.spi.Integrator;
import org.hibernate.jpa.boot.spi.IntegratorProvider;
import org.hibernate.mapping.Collection;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.Index;
import org.hibernate.mapping.ManyToOne;
import org.hibernate.mapping.OneToMany;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.mapping.RootClass;
import org.hibernate.mapping.Selectable;
import org.hibernate.mapping.SimpleValue;
import org.hibernate.mapping.Table;
import org.hibernate.mapping.Value;
import org.hibernate.service.spi.SessionFactoryServiceRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.orm.jpa.HibernatePropertiesCustomizer;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

/**
 * Hibernate 가 부팅할 때 엔티티 매핑 정보를 모아 둔다. (엔티티 클래스 → 상위(ceiling) 엔티티, 매핑 정보, 등록 엔티티 정보)
 * 또한 플랫폼 어노테이션을 매핑에 반영한다.
 * <ul>
 * <li>{@link IdGenerator}: id 를 {@value #ID_TABLE} 테이블 기반 생성기로 만든다 (구간 이름 = value)</li>
 * <li>{@link Text}: 길이 제한 없는 텍스트 컬럼</li>
 * <li>{@link IndexField}: 인덱스</li>
 * <li>{@link Description}: 테이블/컬럼 comment</li>
 * <li>{@link Historical}, {@link EssentialEntity}: 처음 저장할 때 createdAt, createdBy 를 채운다</li>
 * </ul>
 * Spring Boot 가 만드는 EntityManagerFactory 에는 {@link HibernatePropertiesCustomizer} 로 붙는다.
 * 그 밖의 경우에는 META-INF/services/org.hibernate.boot.spi.SessionFactoryBuilderFactory 로 등록할 수 있다. (이 경우 createdAt/By 는 채우지 않는다)
 */
@Component
public class PlatformSessionFactoryBuilderFactory implements SessionFactoryBuilderFactory, HibernatePropertiesCustomizer {

    private static final Logger log = LoggerFactory.getLogger(PlatformSessionFactoryBuilderFactory.class);

    public static final String ID_TABLE = "T_ID_GENERATOR";

    /**
     * Key under which Hibernate's JPA bootstrap looks for an IntegratorProvider; customize
     * replaces its value with a provider that chains any earlier one.
     */
    private static final String INTEGRATOR_PROVIDER = "hibernate.integrator_provider";

    private static final int TEXT_LENGTH = 16777215;

    /**
     * Static and concurrent because they are filled during boot and read by the static getters
     * from any thread, across every session factory of the JVM; nothing is removed from them
     * except by the name-clash pruning of REGISTER_ENTITY_BEANS.
     */
    private static final Map<String, PersistentInfo> METADATA_MAP = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> MAPPED_CLASSES = new ConcurrentHashMap<>();
    private static final Map<String, String> CEILING_ENTITY_CLASS_NAMES = new ConcurrentHashMap<>();
    private static final Map<String, RegisterEntityBeanDTO> REGISTER_ENTITY_BEANS = new ConcurrentHashMap<>();
    /**
     * Identity-based, so the same Metadata object seen through both entry points is registered
     * once, while two distinct but equal objects are each registered.
     */
    private static final Set<Metadata> REGISTERED_METADATA = Collections.newSetFromMap(Collections.synchronizedMap(new IdentityHashMap<>()));

    private static final Integrator INTEGRATOR = new Integrator() {
        @Override
        public void integrate(Metadata metadata, SessionFactoryImplementor sessionFactory, SessionFactoryServiceRegistry serviceRegistry) {
            register((MetadataImplementor) metadata);
            // Appended for each session factory whose integrate runs; the listener always returns
            // false, so it never vetoes an insert.
            serviceRegistry.getService(EventListenerRegistry.class)
                    .appendListeners(EventType.PRE_INSERT, (PreInsertEventListener) PlatformSessionFactoryBuilderFactory::fillCreated);
        }

        // Nothing is undone when the factory closes: the static maps keep what register put in
        // them.
        @Override
        public void disintegrate(SessionFactoryImplementor sessionFactory, SessionFactoryServiceRegistry serviceRegistry) {
        }
    };

    @Override
    public SessionFactoryBuilder getSessionFactoryBuilder(MetadataImplementor metadata, SessionFactoryBuilderImplementor defaultBuilder) {
        // The builder is returned unchanged; the only effect of this method is register.
        register(metadata);
        return defaultBuilder;
    }

    @Override
    public void customize(Map<String, Object> hibernateProperties) {
        // Read before the put so that an IntegratorProvider already configured keeps its
        // integrators, which come first in the list, with INTEGRATOR last; a value of any other
        // type is not carried over.
        Object existing = hibernateProperties.get(INTEGRATOR_PROVIDER);
        hibernateProperties.put(INTEGRATOR_PROVIDER, (IntegratorProvider) () -> {
            List<Integrator> integrators = new ArrayList<>();
            if (existing instanceof IntegratorProvider) {
                integrators.addAll(((IntegratorProvider) existing).getIntegrators());
            }
            integrators.add(INTEGRATOR);
            return integrators;
        });
    }

    /**
     * 매핑 정보를 키 (엔티티 클래스 이름 또는 상위 엔티티 이름) 로 찾는 맵
     */
    public static Map<String, PersistentInfo> getMetadataMap() {
        // A read-only view, not a copy, so it also shows entities registered after the call.
        return Collections.unmodifiableMap(METADATA_MAP);
    }

    /**
     * 상위 엔티티 이름을 키로 하는 등록 엔티티 정보
     */
    public static Map<String, RegisterEntityBeanDTO> getRegisterEntityBeanMap() {
        return Collections.unmodifiableMap(REGISTER_ENTITY_BEANS);
    }

    /**
     * Goes through the ceiling name, so an implementation class and its interface find the same
     * DTO; CachedItemImpl, for example, resolves to the DTO keyed by
     * io.lanrara.common.cache.domain.CachedItem. Gives null for null, for names that are not keys,
     * and for names removed by the clash rule at the end of register.
     */
    public static RegisterEntityBeanDTO getRegisterEntityBean(String className) {
        if (className == null) {
            return null;
        }
        return REGISTER_ENTITY_BEANS.get(getCeilingEntityClassName(className));
    }

    /**
     * 등록된 상위 엔티티 이름들
     */
    public static Set<String> getRegisteredEntityBeanNames() {
        return Collections.unmodifiableSet(REGISTER_ENTITY_BEANS.keySet());
    }

    /**
     * 엔티티 클래스 이름 또는 상위 엔티티 이름에 매핑된 엔티티 클래스. 매핑된 엔티티가 아니면 null.
     */
    public static Class<?> getMappedClass(String className) {
        // For a ceiling name, the class returned is the top-most mapped class of that hierarchy,
        // as chosen in register.
        return className == null ? null : MAPPED_CLASSES.get(className);
    }

    /**
     * 엔티티 클래스의 상위 엔티티 (예: SectionNoteImpl → SectionNote) 이름. 매핑된 엔티티가 아니면 그대로 돌려준다.
     */
    public static String getCeilingEntityClassName(String className) {
        if (className == null) {
            return null;
        }
        return CEILING_ENTITY_CLASS_NAMES.getOrDefault(className, className);
    }

    private static void register(MetadataImplementor metadata) {
        // add returns false for an instance already seen, which ends the call; a null metadata is
        // ignored.
        if (metadata == null || !REGISTERED_METADATA.add(metadata)) {
            return;
        }
        for (PersistentClass persistentClass : metadata.getEntityBindings()) {
            // Entities with no Java class that can be loaded are left out of every map.
            Class<?> mappedClass = getMappedClass(persistentClass);
            if (mappedClass == null) {
                continue;
            }
            String ceiling = determineCeilingEntityClassName(mappedClass);
            PersistentInfo info = new PersistentInfo(persistentClass);
            // Stored under both the class name and the entity name, so lookups work with either.
            METADATA_MAP.put(persistentClass.getClassName(), info);
            METADATA_MAP.put(persistentClass.getEntityName(), info);
            // Mapping the ceiling to itself makes getCeilingEntityClassName give the same answer
            // for a class name and for its ceiling name.
            CEILING_ENTITY_CLASS_NAMES.put(persistentClass.getClassName(), ceiling);
            CEILING_ENTITY_CLASS_NAMES.put(ceiling, ceiling);
            MAPPED_CLASSES.put(persistentClass.getClassName(), mappedClass);

            // 상위 엔티티로는 계층의 가장 위 엔티티를 쓴다
            Class<?> ceilingMapped = MAPPED_CLASSES.get(ceiling);
            // The stored class is replaced when nothing is stored yet or when this class is a
            // superclass of the stored one. For example, if SubImpl extends BaseImpl and both
            // resolve to ceiling Base, seeing SubImpl first stores it and BaseImpl then replaces
            // it; in the other order BaseImpl stays, because SubImpl is not assignable from it.
            if (ceilingMapped == null || (mappedClass != ceilingMapped && mappedClass.isAssignableFrom(ceilingMapped))) {
                MAPPED_CLASSES.put(ceiling, mappedClass);
                METADATA_MAP.put(ceiling, info);
            }
            // One DTO per ceiling, made by the first class that reaches it. The "." prefix makes
            // substringAfterLast return the whole name when the name has no dot, where it would
            // otherwise give an empty string; the simple name then goes through
            // camelCaseToSnakeCase.
            REGISTER_ENTITY_BEANS.computeIfAbsent(ceiling,
                    key -> new RegisterEntityBeanDTO(key, StringUtil.camelCaseToSnakeCase(StringUtils.substringAfterLast("." + key, "."), true)));

            // Applied in this first pass to each entity, subclasses included, so each one sees its
            // own table and fields.
            applyAnnotations(metadata, persistentClass, mappedClass);
        }
        // A second pass, because eviction regions and delete restrictions are added to the DTOs of
        // root or referenced entities, and all of those must exist by then.
        for (PersistentClass persistentClass : metadata.getEntityBindings()) {
            registerEvictCaches(persistentClass);
            registerRestrictOnDeletes(metadata, persistentClass);
        }
        for (Collection collection : metadata.getCollectionBindings()) {
            // A cached collection adds its region to the DTO of the entity that owns it.
            registerEvictCaches(collection);
        }
        // 같은 이름의 플랫폼 엔티티가 있으면 그 이름은 플랫폼 엔티티가 쓴다 (권한 이름은 엔티티 이름으로 정해진다)
        Set<String> platformNames = new HashSet<>();
        // Collects the simple names of platform ceilings, those starting with io.lanrara.; a
        // ceiling a.b.Site is then removed when some io.lanrara.x.Site is registered.
        REGISTER_ENTITY_BEANS.keySet().stream().filter(name -> name.startsWith("io.lanrara.")).forEach(name -> platformNames.add(StringUtils.substringAfterLast(name, ".")));
        // Only REGISTER_ENTITY_BEANS is pruned; the other maps keep the removed name, and the
        // regions and restrictions of the removed DTO are dropped with it.
        REGISTER_ENTITY_BEANS.keySet().removeIf(name -> !name.startsWith("io.lanrara.") && platformNames.contains(StringUtils.substringAfterLast(name, ".")));
    }

    private static Class<?> getMappedClass(PersistentClass persistentClass) {
        try {
            // Any runtime failure while loading the class counts as no class, and register then
            // skips the entity.
            return persistentClass.getMappedClass();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 엔티티 클래스가 직접 구현한 인터페이스 중 이름이 클래스 이름에서 "Impl" 을 뺀 것. 없으면 엔티티 상위 클래스의 것, 그것도 없으면 클래스 자신.
     */
    private static String determineCeilingEntityClassName(Class<?> mappedClass) {
        // Each level strips "Impl" from its own simple name and looks for a directly implemented
        // interface of that name; CachedItemImpl implements CachedItem, for example, which gives
        // io.lanrara.common.cache.domain.CachedItem.
        for (Class<?> clazz = mappedClass; clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            String interfaceName = StringUtils.removeEnd(clazz.getSimpleName(), "Impl");
            for (Class<?> anInterface : clazz.getInterfaces()) {
                if (anInterface.getSimpleName().equals(interfaceName)) {
                    return anInterface.getName();
                }
            }
            // Climbing stops at a superclass that is not annotated @Entity, so a non-entity base
            // class is never searched.
            if (clazz.getSuperclass() == null || clazz.getSuperclass().getAnnotation(Entity.class) == null) {
                break;
            }
        }
        // With no matching interface, the class is its own ceiling.
        return mappedClass.getName();
    }

    private static void registerEvictCaches(PersistentClass persistentClass) {
        RootClass rootClass = persistentClass.getRootClass();
        // Only a root with a concurrency strategy and a non-blank region counts; every entity of
        // the hierarchy reads its root, so each adds the same region to its own DTO.
        if (rootClass.getCacheConcurrencyStrategy() == null || StringUtils.isBlank(rootClass.getCacheRegionName())) {
            return;
        }
        addEvictCache(persistentClass, rootClass.getCacheRegionName());
    }

    private static void registerEvictCaches(Collection collection) {
        // Skipped when the collection has no owner, no concurrency strategy or a blank region.
        if (collection.getOwner() == null || collection.getCacheConcurrencyStrategy() == null || StringUtils.isBlank(collection.getCacheRegionName())) {
            return;
        }
        addEvictCache(collection.getOwner(), collection.getCacheRegionName());
    }

    private static void addEvictCache(PersistentClass persistentClass, String region) {
        // Does nothing when the owner's ceiling has no DTO, for instance after the clash pruning
        // of an earlier boot.
        RegisterEntityBeanDTO dto = getRegisterEntityBean(persistentClass.getClassName());
        if (dto != null) {
            // True when the fully qualified class name contains "Xref" anywhere, as in
            // ProductSegmentProductXrefImpl; putIfAbsent keeps the entry first added for a region.
            boolean xref = StringUtils.contains(persistentClass.getClassName(), "Xref");
            dto.getEvictCacheRegionOnMerge().putIfAbsent(region, new EvictCacheDTO(region, false, false, xref));
        }
    }

    /**
     * 다른 엔티티가 many-to-one 으로 가리키는 엔티티는, 그 참조가 남아 있는 동안 지울 수 없다.
     * 단, 가리켜지는 엔티티가 참조하는 엔티티를 컬렉션으로 소유하거나 보관(SoftDelete) 처리되는 엔티티이면 제외한다.
     */
    private static void registerRestrictOnDeletes(MetadataImplementor metadata, PersistentClass persistentClass) {
        Class<?> referencingClass = getMappedClass(persistentClass);
        if (referencingClass == null) {
            return;
        }
        // Only many-to-one properties of the referencing entity are considered.
        Iterator<?> properties = persistentClass.getPropertyIterator();
        while (properties.hasNext()) {
            Property property = (Property) properties.next();
            if (!(property.getValue() instanceof ManyToOne)) {
                continue;
            }
            // A referenced entity with no binding or no identifier property is skipped.
            PersistentClass referenced = metadata.getEntityBinding(((ManyToOne) property.getValue()).getReferencedEntityName());
            if (referenced == null || referenced.getIdentifierProperty() == null) {
                continue;
            }
            Class<?> referencedClass = getMappedClass(referenced);
            // Skipped when the referenced class is a SoftDelete, or when it maps a collection of
            // the referencing entity or of one of its superclasses.
            if (referencedClass == null || SoftDelete.class.isAssignableFrom(referencedClass) || ownsCollectionOf(referenced, persistentClass)) {
                continue;
            }
            RegisterEntityBeanDTO dto = getRegisterEntityBean(referenced.getClassName());
            if (dto != null) {
                // The path is the property name plus the referenced id name: a property
                // productSegment pointing at an entity whose id is id gives productSegment.id.
                dto.getRestrictOnDeletes().add(new RestrictOnDeleteDTO(referencingClass,
                        property.getName() + "." + referenced.getIdentifierProperty().getName()));
            }
        }
    }

    private static boolean ownsCollectionOf(PersistentClass owner, PersistentClass element) {
        // Climbs the owner's superclasses so that a collection declared on a parent entity counts
        // too; both one-to-many elements and many-to-many elements, which Hibernate maps as
        // ManyToOne, are checked.
        for (PersistentClass clazz = owner; clazz != null; clazz = clazz.getSuperclass()) {
            Iterator<?> properties = clazz.getPropertyIterator();
            while (properties.hasNext()) {
                Value value = ((Property) properties.next()).getValue();
                if (value instanceof Collection) {
                    Value elementValue = ((Collection) value).getElement();
                    String elementEntityName = null;
                    if (elementValue instanceof OneToMany) {
                        elementEntityName = ((OneToMany) elementValue).getReferencedEntityName();
                    } else if (elementValue instanceof ManyToOne) {
                        elementEntityName = ((ManyToOne) elementValue).getReferencedEntityName();
                    }
                    if (elementEntityName != null && isSameOrSuperEntity(elementEntityName, element)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean isSameOrSuperEntity(String entityName, PersistentClass persistentClass) {
        // Climbs the element's superclasses, so a collection of a base entity matches every
        // subclass of it.
        for (PersistentClass clazz = persistentClass; clazz != null; clazz = clazz.getSuperclass()) {
            if (entityName.equals(clazz.getEntityName())) {
                return true;
            }
        }
        return false;
    }

    private static void applyAnnotations(MetadataImplementor metadata, PersistentClass persistentClass, Class<?> mappedClass) {
        Table table = persistentClass.getTable();
        Description entityDescription = mappedClass.getAnnotation(Description.class);
        // Set for root classes and for subclasses with a table of their own; a subclass that
        // shares the root table leaves the root's comment alone. Table comments are cut at 2048
        // characters, column comments at 1024.
        if (entityDescription != null && table != null && (!persistentClass.isInherited() || table != persistentClass.getRootTable())) {
            table.setComment(getComment(entityDescription, 2048));
        }
        List<Property> properties = new ArrayList<>();
        // The property iterator leaves out the identifier, so it is added here. Only non-inherited
        // classes do this, which also makes applyIdGenerator run once per hierarchy.
        if (persistentClass.getIdentifierProperty() != null && !persistentClass.isInherited()) {
            properties.add(persistentClass.getIdentifierProperty());
            applyIdGenerator(metadata, persistentClass.getRootClass(), mappedClass);
        }
        Iterator<?> iterator = persistentClass.getPropertyIterator();
        while (iterator.hasNext()) {
            properties.add((Property) iterator.next());
        }
        for (Property property : properties) {
            // Searches superclasses and non-public fields; a property with no Java field of that
            // name gets no annotations.
            Field field = FieldUtils.getField(mappedClass, property.getName(), true);
            if (field == null) {
                continue;
            }
            List<Column> columns = getColumns(property.getValue());
            Description description = field.getAnnotation(Description.class);
            Text text = field.getAnnotation(Text.class);
            for (Column column : columns) {
                if (description != null) {
                    column.setComment(getComment(description, 1024));
                }
                if (text != null) {
                    // Every column of the property gets this length.
                    column.setLength(TEXT_LENGTH);
                }
            }
            IndexField indexField = field.getAnnotation(IndexField.class);
            if (indexField != null && table != null) {
                // Named columnNames are looked up in the table, so several columns can form one
                // index; without names, the index covers the property's own columns.
                addIndex(table, indexField.columnNames().length > 0 ? findColumns(table, indexField.columnNames()) : columns);
            }
        }
    }

    /**
     * @IdGenerator 가 붙은 id 에 테이블 기반 생성기를 붙인다. 이미 생성 방식이 정해진 id 는 건드리지 않는다.
     */
    private static void applyIdGenerator(MetadataImplementor metadata, RootClass rootClass, Class<?> mappedClass) {
        Property idProperty = rootClass.getIdentifierProperty();
        // Composite identifiers are left alone.
        if (idProperty == null || !(rootClass.getIdentifier() instanceof SimpleValue)) {
            return;
        }
        Field field = FieldUtils.getField(mappedClass, idProperty.getName(), true);
        IdGenerator idGenerator = field == null ? null : field.getAnnotation(IdGenerator.class);
        SimpleValue identifier = (SimpleValue) rootClass.getIdentifier();
        if (idGenerator == null || !"assigned".equals(identifier.getIdentifierGeneratorStrategy())) {
            return;
        }
        Properties params = new Properties();
        params.put(TableGenerator.TABLE_PARAM, ID_TABLE);
        params.put(TableGenerator.SEGMENT_COLUMN_PARAM, "ID_NAME");
        params.put(TableGenerator.VALUE_COLUMN_PARAM, "ID_VAL");
        params.put(TableGenerator.SEGMENT_VALUE_PARAM, idGenerator.value());
        // The increment is the allocationSize, which defaults to 50; CachedItemImpl uses 1.
        params.put(TableGenerator.INCREMENT_PARAM, String.valueOf(idGenerator.allocationSize()));
        List<Column> idColumns = getColumns(identifier);
        // Renamed only when a name is given and the id maps to exactly one column.
        if (StringUtils.isNotBlank(idGenerator.columnName()) && idColumns.size() == 1) {
            idColumns.get(0).setName(idGenerator.columnName());
        }
        identifier.setIdentifierGeneratorStrategy(TableGenerator.class.getName());
        identifier.setIdentifierGeneratorProperties(params);
        identifier.setNullValue(null);

        // 매핑을 마칠 때 만들어 둔 (assigned) 생성기를 버리고 새로 만들어, 생성기의 테이블을 스키마에 등록한다.
        Field cached = ReflectionUtils.findField(SimpleValue.class, "identifierGenerator");
        if (cached != null) {
            ReflectionUtils.makeAccessible(cached);
            ReflectionUtils.setField(cached, identifier, null);
        }
        IdentifierGenerator generator = identifier.createIdentifierGenerator(
                metadata.getIdentifierGeneratorFactory(), metadata.getDatabase().getDialect(), rootClass);
        if (generator instanceof ExportableProducer) {
            ((ExportableProducer) generator).registerExportables(metadata.getDatabase());
        }
    }

    private static List<Column> getColumns(Value value) {
        List<Column> columns = new ArrayList<>();
        if (value == null) {
            return columns;
        }
        // Formulas are skipped and only real columns are returned; a null value gives an empty
        // list.
        Iterator<Selectable> iterator = value.getColumnIterator();
        while (iterator.hasNext()) {
            Selectable selectable = iterator.next();
            if (selectable instanceof Column) {
                columns.add((Column) selectable);
            }
        }
        return columns;
    }

    private static List<Column> findColumns(Table table, String[] columnNames) {
        List<Column> columns = new ArrayList<>();
        for (String columnName : columnNames) {
            Column found = null;
            Iterator<Column> iterator = table.getColumnIterator();
            while (iterator.hasNext()) {
                Column column = iterator.next();
                // Names match case-insensitively. One missing name makes the whole result empty,
                // so addIndex adds no index rather than a partial one.
                if (column.getName().equalsIgnoreCase(columnName)) {
                    found = column;
                    break;
                }
            }
            if (found == null) {
                log.warn("@IndexField column " + columnName + " is not a column of " + table.getName() + ": index skipped");
                return new ArrayList<>();
            }
            columns.add(found);
        }
        return columns;
    }

    private static void addIndex(Table table, List<Column> columns) {
        if (columns.isEmpty()) {
            return;
        }
        StringBuilder key = new StringBuilder(table.getName());
        for (Column column : columns) {
            key.append('_').append(column.getName());
        }
        // The hash covers the upper-cased table and column names in order, and the table part is
        // cut to 40 characters. For T_CACHED_ITEM and TARGET_NODE_KEY the key is
        // T_CACHED_ITEM_TARGET_NODE_KEY, and the name is IDX_T_CACHED_ITEM_ followed by that key's
        // hash in hex; the same column list on the same table always gives the same name.
        String name = "IDX_" + StringUtils.left(table.getName(), 40) + "_" + Integer.toHexString(key.toString().toUpperCase().hashCode());
        // getOrCreateIndex returns an index already made under that name, and containsColumn keeps
        // a column from being added twice.
        Index index = table.getOrCreateIndex(name);
        for (Column column : columns) {
            if (!index.containsColumn(column)) {
                index.addColumn(column);
            }
        }
    }

    private static String getComment(Description description, int maxLength) {
        // The name alone when the comment is blank, otherwise the name, " - " and the comment, as
        // in "Cache key - key to remove from the region". Single quotes become a typographic quote
        // before the text is cut to maxLength.
        String comment = StringUtils.isBlank(description.comment()) ? description.name() : description.name() + " - " + description.comment();
        return StringUtils.left(StringUtils.replace(comment, "'", "’"), maxLength);
    }

    /**
     * 처음 저장하는 {@link Historical} 엔티티의 createdAt 과, {@link EssentialEntity} 의 createdBy (현재 관리자 ID) 를 채운다.
     */
    private static boolean fillCreated(PreInsertEvent event) {
        Object entity = event.getEntity();
        // Only Historical entities are touched; returning false never vetoes the insert.
        if (!(entity instanceof Historical)) {
            return false;
        }
        String[] names = event.getPersister().getPropertyNames();
        Object[] state = event.getState();
        for (int i = 0; i < names.length; i++) {
            // Only properties that are still null are filled, so values the caller set are kept.
            if (state[i] != null) {
                continue;
            }
            Object value = null;
            Class<?> type = event.getPersister().getPropertyTypes()[i].getReturnedClass();
            if ("createdAt".equals(names[i])) {
                // createdAt is filled for LocalDateTime or any Date type; any other type stays
                // null.
                if (LocalDateTime.class.equals(type)) {
                    value = LocalDateTime.now();
                } else if (Date.class.isAssignableFrom(type)) {
                    value = new Date();
                }
            } else if ("createdBy".equals(names[i]) && entity instanceof EssentialEntity && Long.class.equals(type)) {
                BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
                value = context == null ? null : context.getAdminUserId();
            }
            if (value != null) {
                // Both the state array, which is what gets inserted, and the entity itself are
                // updated, so the object in memory matches the row.
                state[i] = value;
                event.getPersister().setPropertyValue(entity, i, value);
            }
        }
        return false;
    }
}
