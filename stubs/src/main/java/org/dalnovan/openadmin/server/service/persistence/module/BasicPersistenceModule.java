/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.client.OperationType;
import org.dalnovan.common.presentation.client.PersistencePerspectiveItemType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.util.dao.DynamicDaoHelperImpl;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.ClassTree;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.ForeignKey;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.PersistencePerspective;
import org.dalnovan.openadmin.dto.PersistencePerspectiveItem;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SortDirection;
import org.dalnovan.openadmin.server.dao.DynamicEntityDao;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.dalnovan.openadmin.server.security.service.RowLevelSecurityProvider;
import org.dalnovan.openadmin.server.service.ValidationException;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerFactory;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPath;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.EqPredicateProvider;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.PredicateProvider;
import org.dalnovan.openadmin.server.service.persistence.module.provider.FieldPersistenceProvider;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.AddSearchMappingRequest;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.ExtractValueRequest;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.PopulateValueRequest;
import org.dalnovan.openadmin.server.service.persistence.validation.EntityValidatorService;
import org.dalnovan.openadmin.server.service.type.FieldProviderResponse;
import org.hibernate.Hibernate;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * The generic JPA persistence of an admin entity: inspect, fetch, add, update and remove of the ceiling entity of a
 * persistence package, working from the entity's merged properties (see {@link DynamicEntityDao}).
 * <ul>
 * <li>A record property holds the field's value as text (see {@link PropertyValueConverter}); a to-one property
 * holds the referenced id, and as display value the referenced entity's main entity name or name.</li>
 * <li>Add and update write the submitted properties into the entity by name ("customer" or "customer.id" take
 * the id of the referenced entity); the id, read-only properties and properties the entity does not have are left
 * alone. A value that does not convert is a validation error of its property; then the entity is validated
 * (required properties, the validators its metadata names). A failure throws {@link ValidationException} with the
 * submitted entity.</li>
 * <li>A foreign key collection (a many-to-many) holds, as record value and as submitted value, the ids of its entities,
 * comma separated.</li>
 * <li>Fetch filters by each criterion's values (text: contains, case-insensitive; a date: from, or from and to;
 * other values: equal to one of them; {@link FilterAndSortCriteria#IS_NULL_FILTER_VALUE}: is null), then by the
 * perspective's foreign key (the owner of a sub-collection) and by every additional filter mapping; it sorts by the
 * criteria's sort directions, and pages by the first result and max results.</li>
 * <li>Every field persistence provider bean is asked first, per property, and takes over what it handles.</li>
 * </ul>
 */
@Component("blBasicPersistenceModule")
public class BasicPersistenceModule implements RecordHelper, InspectHelper {

    public static final String TYPE_FAILURE = "typeValidationFailure";
    public static final String NOT_FOUND_FAILURE = "foreignKeyValidationFailure";

    protected final DynamicEntityDao dynamicEntityDao;
    protected final EntityValidatorService entityValidatorService;
    protected final ObjectProvider<FieldPersistenceProvider> fieldPersistenceProviders;
    protected final ObjectProvider<RowLevelSecurityProvider> rowLevelSecurityProviders;
    protected final ObjectProvider<SecurityVerifier> securityVerifier;
    protected final FieldPathBuilder fieldPathBuilder = new FieldPathBuilder();

    public BasicPersistenceModule(@Qualifier("blDynamicEntityDao") DynamicEntityDao dynamicEntityDao,
            @Qualifier("blEntityValidatorService") EntityValidatorService entityValidatorService,
            ObjectProvider<FieldPersistenceProvider> fieldPersistenceProviders,
            ObjectProvider<RowLevelSecurityProvider> rowLevelSecurityProviders,
            @Qualifier("blAdminSecurityRemoteService") ObjectProvider<SecurityVerifier> securityVerifier) {
        this.rowLevelSecurityProviders = rowLevelSecurityProviders;
        this.securityVerifier = securityVerifier;
        this.dynamicEntityDao = dynamicEntityDao;
        this.entityValidatorService = entityValidatorService;
        this.fieldPersistenceProviders = fieldPersistenceProviders;
    }

    @Override
    public RecordHelper getCompatibleModule(OperationType operationType) {
        return this;
    }

    // ------------------------------------------------------------------------------------------------ inspect

    @Override
    public DynamicResultSet inspect(PersistencePackage persistencePackage) throws ServiceException {
        Class<?> ceiling = classFor(persistencePackage.getCeilingEntityFullyQualifiedClassname());
        Map<String, FieldMetadata> properties = getSimpleMergedProperties(ceiling.getName(), persistencePackage.getPersistencePerspective());
        ClassMetadata classMetadata = new ClassMetadata();
        classMetadata.setCeilingType(ceiling.getName());
        classMetadata.setSecurityCeilingType(persistencePackage.getSecurityCeilingEntityFullyQualifiedClassname());
        classMetadata.setPolymorphicEntities(buildClassTree(ceiling));
        List<Property> list = new ArrayList<>();
        for (Map.Entry<String, FieldMetadata> entry : properties.entrySet()) {
            Property property = new Property();
            property.setName(entry.getKey());
            property.setMetadata(entry.getValue());
            list.add(property);
        }
        classMetadata.setProperties(list.toArray(new Property[0]));
        return new DynamicResultSet(classMetadata);
    }

    protected ClassTree buildClassTree(Class<?> ceiling) {
        Class<?> root = dynamicEntityDao.getQueryRootClass(ceiling);
        ClassTree tree = new ClassTree(root.getName(), DynamicEntityDao.friendlyName(root.getSimpleName()));
        for (Class<?> mapped : dynamicEntityDao.getAllPolymorphicEntitiesFromCeiling(ceiling)) {
            if (mapped != root) {
                tree.addChild(new ClassTree(mapped.getName(), DynamicEntityDao.friendlyName(mapped.getSimpleName())));
            }
        }
        return tree;
    }

    @Override
    public Map<String, FieldMetadata> getSimpleMergedProperties(String entityName, PersistencePerspective persistencePerspective) {
        Map<String, FieldMetadata> properties = dynamicEntityDao.getMergedProperties(classForUnchecked(entityName));
        if (persistencePerspective != null) {
            List<String> excluded = Arrays.asList(persistencePerspective.getExcludeFields());
            List<String> included = Arrays.asList(persistencePerspective.getIncludeFields());
            properties.keySet().removeIf(name -> excluded.contains(name) || (!included.isEmpty() && !included.contains(name)));
        }
        return properties;
    }

    // ------------------------------------------------------------------------------------------------ fetch

    /**
     * Lets each row-level security provider limit the rows the logged-in admin user may fetch.
     */
    protected <T, Q> void addFetchRestrictions(String ceilingName, List<Predicate> restrictions, List<Order> sorts, Root<T> root,
            CriteriaQuery<Q> query, CriteriaBuilder builder) {
        AdminUser user = securityVerifier.getObject().getPersistentAdminUser();
        if (user != null) {
            rowLevelSecurityProviders.orderedStream()
                    .forEach(p -> p.addFetchRestrictions(user, ceilingName, restrictions, sorts, root, query, builder));
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public DynamicResultSet fetch(PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        String ceilingName = persistencePackage.getCeilingEntityFullyQualifiedClassname();
        String fetchType = persistencePackage.getFetchTypeFullyQualifiedClassname();
        Class<?> rootClass = dynamicEntityDao.getQueryRootClass(classFor(fetchType != null ? fetchType : ceilingName));
        Map<String, FieldMetadata> properties = getSimpleMergedProperties(rootClass.getName(), persistencePackage.getPersistencePerspective());
        List<FieldPersistenceProvider> providers = getFieldPersistenceProviders();
        List<FilterMapping> filterMappings = buildFilterMappings(persistencePackage, cto, properties, rootClass, providers);

        CriteriaBuilder builder = dynamicEntityDao.getStandardEntityManager().getCriteriaBuilder();
        CriteriaQuery<Long> countQuery = builder.createQuery(Long.class);
        Root countRoot = countQuery.from(rootClass);
        countQuery.select(builder.countDistinct(countRoot));
        List<Predicate> countPredicates = buildPredicates(builder, countRoot, ceilingName, filterMappings);
        addFetchRestrictions(ceilingName, countPredicates, new ArrayList<>(), countRoot, countQuery, builder);
        countQuery.where(countPredicates.toArray(new Predicate[0]));
        long total = dynamicEntityDao.getStandardEntityManager().createQuery(countQuery).getSingleResult();

        CriteriaQuery query = builder.createQuery(rootClass);
        Root root = query.from(rootClass);
        query.select(root);
        List<FilterMapping> pageMappings = new ArrayList<>(filterMappings);
        pageMappings.addAll(cto.getNonCountAdditionalFilterMappings());
        List<Predicate> predicates = buildPredicates(builder, root, ceilingName, pageMappings);
        List<Order> orders = buildOrders(builder, root, rootClass, cto);
        addFetchRestrictions(ceilingName, predicates, orders, root, query, builder);
        query.where(predicates.toArray(new Predicate[0]));
        for (FilterMapping mapping : pageMappings) {
            if (mapping.getSortDirection() != null && mapping.getFieldPath() != null && mapping.getFieldPath().getTargetProperty() != null) {
                Path<?> path = fieldPathBuilder.getPath(root, mapping.getFieldPath(), builder);
                orders.add(mapping.getSortDirection() == SortDirection.ASCENDING ? builder.asc(path) : builder.desc(path));
            }
        }
        query.orderBy(orders);
        if (hasCollectionJoin(root)) {
            query.distinct(true);
        }
        TypedQuery<?> typedQuery = dynamicEntityDao.getStandardEntityManager().createQuery(query);
        if (cto.getFirstResult() != null && cto.getFirstResult() > 0) {
            typedQuery.setFirstResult(cto.getFirstResult());
        }
        if (cto.getMaxResults() != null && cto.getMaxResults() >= 0) {
            typedQuery.setMaxResults(cto.getMaxResults());
        }
        List<?> results = typedQuery.getResultList();
        List<Entity> records = new ArrayList<>();
        for (Object result : results) {
            records.add(getRecord(properties, result, providers));
        }
        DynamicResultSet resultSet = new DynamicResultSet(records.toArray(new Entity[0]), (int) total);
        resultSet.setStartIndex(cto.getFirstResult());
        resultSet.setPageSize(cto.getMaxResults());
        return resultSet;
    }

    protected List<FilterMapping> buildFilterMappings(PersistencePackage persistencePackage, CriteriaTransferObject cto,
            Map<String, FieldMetadata> properties, Class<?> rootClass, List<FieldPersistenceProvider> providers) {
        List<FilterMapping> filterMappings = new ArrayList<>();
        for (FilterAndSortCriteria criteria : new ArrayList<>(cto.getCriteriaMap().values())) {
            if (criteria.getFilterValues().isEmpty()) {
                continue;
            }
            AddSearchMappingRequest request = new AddSearchMappingRequest(persistencePackage.getPersistencePerspective(), cto,
                    persistencePackage.getCeilingEntityFullyQualifiedClassname(), properties, criteria.getPropertyId(),
                    dynamicEntityDao.getFieldManager(), getPersistenceManager());
            boolean handled = false;
            for (FieldPersistenceProvider provider : providers) {
                FieldProviderResponse response = provider.addSearchMapping(request, filterMappings);
                if (response != FieldProviderResponse.NOT_HANDLED) {
                    handled = true;
                }
                if (response == FieldProviderResponse.HANDLED_BREAK) {
                    break;
                }
            }
            if (!handled) {
                FilterMapping mapping = buildDefaultFilterMapping(criteria, rootClass);
                if (mapping != null) {
                    filterMappings.add(mapping);
                }
            }
        }
        PersistencePerspectiveItem item = persistencePackage.getPersistencePerspectiveItems().get(PersistencePerspectiveItemType.FOREIGNKEY);
        if (item instanceof ForeignKey) {
            ForeignKey foreignKey = (ForeignKey) item;
            if (foreignKey.getManyToField() != null && foreignKey.getCurrentValue() != null) {
                filterMappings.add(new FilterMapping()
                        .withFullPropertyName(foreignKey.getManyToField())
                        .withFieldPath(new FieldPath().withTargetProperty(foreignKey.getManyToField() + "." + idFieldName(resolvePathType(rootClass, foreignKey.getManyToField()))))
                        .withFilterValues(new ArrayList<>(Arrays.asList(foreignKey.getCurrentValue())))
                        .withRestriction(new Restriction().withPredicateProvider(new EqPredicateProvider())));
            }
        }
        filterMappings.addAll(cto.getAdditionalFilterMappings());
        return filterMappings;
    }

    /**
     * @return the filter mapping of a criterion of the list screen, or null when the entity has no such property
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected FilterMapping buildDefaultFilterMapping(FilterAndSortCriteria criteria, Class<?> rootClass) {
        String propertyName = criteria.getPropertyId();
        Class<?> type = resolvePathType(rootClass, propertyName);
        if (type == null) {
            return null;
        }
        String targetProperty = propertyName;
        if (isEntityType(type)) {
            targetProperty = propertyName + "." + idFieldName(type);
            type = idType(type);
        }
        List<String> values = criteria.getFilterValues();
        PredicateProvider predicateProvider;
        if (values.size() == 1 && FilterAndSortCriteria.IS_NULL_FILTER_VALUE.equals(values.get(0))) {
            predicateProvider = (builder, fieldPathBuilder, root, ceilingEntity, fullPropertyName, explicitPath, directValues) -> builder.isNull(explicitPath);
        } else if (values.size() == 1 && FilterAndSortCriteria.IS_NOT_NULL_FILTER_VALUE.equals(values.get(0))) {
            predicateProvider = (builder, fieldPathBuilder, root, ceilingEntity, fullPropertyName, explicitPath, directValues) -> builder.isNotNull(explicitPath);
        } else if (type == String.class) {
            predicateProvider = (builder, fieldPathBuilder, root, ceilingEntity, fullPropertyName, explicitPath, directValues) -> {
                List<Predicate> likes = new ArrayList<>();
                for (Object value : directValues) {
                    likes.add(builder.like(builder.lower((Expression<String>) explicitPath), "%" + String.valueOf(value).toLowerCase() + "%"));
                }
                return builder.or(likes.toArray(new Predicate[0]));
            };
        } else if (PropertyValueConverter.isTemporal(type)) {
            predicateProvider = (builder, fieldPathBuilder, root, ceilingEntity, fullPropertyName, explicitPath, directValues) -> {
                Comparable from = (Comparable) directValues.get(0);
                Comparable to = directValues.size() > 1 ? (Comparable) directValues.get(1) : null;
                List<Predicate> range = new ArrayList<>();
                if (from != null) {
                    range.add(builder.greaterThanOrEqualTo((Expression<Comparable>) explicitPath, from));
                }
                if (to != null) {
                    range.add(builder.lessThanOrEqualTo((Expression<Comparable>) explicitPath, to));
                }
                return builder.and(range.toArray(new Predicate[0]));
            };
        } else {
            predicateProvider = (builder, fieldPathBuilder, root, ceilingEntity, fullPropertyName, explicitPath, directValues) -> {
                List<Object> present = new ArrayList<>(directValues);
                present.removeIf(Objects::isNull);
                if (present.isEmpty()) {
                    return builder.disjunction();
                }
                return present.size() == 1 ? builder.equal(explicitPath, present.get(0)) : explicitPath.in(present);
            };
        }
        return new FilterMapping()
                .withFullPropertyName(propertyName)
                .withFieldPath(new FieldPath().withTargetProperty(targetProperty))
                .withFilterValues(new ArrayList<>(values))
                .withRestriction(new Restriction().withPredicateProvider(predicateProvider));
    }

    /**
     * @return the predicates of the filter mappings that apply (see {@link FilterMapping}), from the given root
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected List<Predicate> buildPredicates(CriteriaBuilder builder, Root<?> root, String ceilingName, List<FilterMapping> filterMappings) {
        List<Predicate> predicates = new ArrayList<>();
        for (FilterMapping mapping : filterMappings) {
            List direct = mapping.getDirectFilterValues();
            boolean applies = direct == null ? !mapping.getFilterValues().isEmpty() : (!direct.isEmpty() || direct instanceof EmptyFilterValues);
            if (!applies) {
                continue;
            }
            Path<?> path = null;
            if (mapping.getFieldPath() != null && mapping.getFieldPath().getTargetProperty() != null) {
                path = fieldPathBuilder.getPath(root, mapping.getFieldPath(), builder);
            }
            List values;
            if (direct != null) {
                values = convertDirectValues(direct, path);
            } else {
                values = convertFilterValues(mapping.getFilterValues(), path);
                if (values == null) {
                    predicates.add(builder.disjunction());
                    continue;
                }
            }
            PredicateProvider provider = mapping.getRestriction() == null || mapping.getRestriction().getPredicateProvider() == null
                    ? new EqPredicateProvider() : mapping.getRestriction().getPredicateProvider();
            Predicate predicate = provider.buildPredicate(builder, fieldPathBuilder, root, ceilingName, mapping.getFullPropertyName(), path, values);
            if (predicate != null) {
                predicates.add(predicate);
            }
        }
        return predicates;
    }

    /**
     * @return the texts converted to the path's type (a blank text is null), or null when a text is not a value of it
     */
    protected List<Object> convertFilterValues(List<String> values, Path<?> path) {
        List<Object> converted = new ArrayList<>();
        Class<?> type = path == null ? null : path.getJavaType();
        for (String value : values) {
            if (type == null || type == String.class || !PropertyValueConverter.isBasicType(type)
                    || FilterAndSortCriteria.IS_NULL_FILTER_VALUE.equals(value) || FilterAndSortCriteria.IS_NOT_NULL_FILTER_VALUE.equals(value)) {
                converted.add(value);
            } else {
                try {
                    converted.add(PropertyValueConverter.fromText(value, type));
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
        }
        return converted;
    }

    /**
     * @return the direct values as they are, but texts given for a number, boolean, date or enumeration path converted
     */
    @SuppressWarnings("rawtypes")
    protected List convertDirectValues(List values, Path<?> path) {
        Class<?> type = path == null ? null : path.getJavaType();
        if (type == null || type == String.class || !PropertyValueConverter.isBasicType(type)) {
            return values;
        }
        boolean changed = false;
        List<Object> converted = new ArrayList<>();
        for (Object value : values) {
            Object next = value;
            if (value instanceof String) {
                try {
                    next = PropertyValueConverter.fromText((String) value, type);
                    changed = true;
                } catch (IllegalArgumentException e) {
                    next = value;
                }
            }
            converted.add(next);
        }
        return changed ? converted : values;
    }

    protected List<Order> buildOrders(CriteriaBuilder builder, Root<?> root, Class<?> rootClass, CriteriaTransferObject cto) {
        List<FilterAndSortCriteria> sorts = cto.getCriteriaMap().values().stream()
                .filter(c -> c.getSortDirection() != null)
                .sorted(Comparator.comparing(FilterAndSortCriteria::getOrder, Comparator.nullsLast(Comparator.naturalOrder())))
                .collect(Collectors.toList());
        List<Order> orders = new ArrayList<>();
        for (FilterAndSortCriteria sort : sorts) {
            Class<?> type = resolvePathType(rootClass, sort.getPropertyId());
            if (type == null) {
                continue;
            }
            String pathName = isEntityType(type) ? sort.getPropertyId() + "." + idFieldName(type) : sort.getPropertyId();
            Path<?> path = fieldPathBuilder.getPath(root, pathName, builder);
            orders.add(sort.getSortDirection() == SortDirection.ASCENDING ? builder.asc(path) : builder.desc(path));
        }
        return orders;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean hasCollectionJoin(Root<?> root) {
        for (Join join : (java.util.Set<Join>) (java.util.Set) root.getJoins()) {
            if (join.getAttribute().isCollection()) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------------------------------------ add, update, remove

    @Override
    public Entity add(PersistencePackage persistencePackage) throws ServiceException {
        Entity entity = requireEntity(persistencePackage);
        Class<?> ceiling = classFor(persistencePackage.getCeilingEntityFullyQualifiedClassname());
        Class<?> type = instantiableType(entity, ceiling);
        Object instance;
        try {
            instance = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ServiceException("Unable to create an instance of " + type.getName(), e);
        }
        Map<String, FieldMetadata> properties = getSimpleMergedProperties(type.getName(), persistencePackage.getPersistencePerspective());
        applyOwner(persistencePackage, instance);
        populate(instance, entity, properties, false);
        validate(instance, entity, screenMetadata(persistencePackage, properties), true);
        dynamicEntityDao.persist(instance);
        dynamicEntityDao.flush();
        return getRecord(properties, instance, null, null);
    }

    @Override
    public Entity update(PersistencePackage persistencePackage) throws ServiceException {
        Entity entity = requireEntity(persistencePackage);
        Object instance = findInstance(persistencePackage, entity);
        Map<String, FieldMetadata> properties = getSimpleMergedProperties(Hibernate.getClass(instance).getName(),
                persistencePackage.getPersistencePerspective());
        populate(instance, entity, properties, false);
        validate(instance, entity, screenMetadata(persistencePackage, properties), false);
        dynamicEntityDao.flush();
        Entity record = getRecord(properties, instance, null, null);
        for (Property submitted : entity.getProperties()) {
            Property property = record.findProperty(submitted.getName());
            if (property != null && submitted.isDirty()) {
                property.setIsDirty(true);
                property.setOriginalValue(submitted.getOriginalValue());
                property.setOriginalDisplayValue(submitted.getOriginalDisplayValue());
            }
        }
        return record;
    }

    @Override
    public void remove(PersistencePackage persistencePackage) throws ServiceException {
        Entity entity = requireEntity(persistencePackage);
        Object instance = findInstance(persistencePackage, entity);
        dynamicEntityDao.remove(instance);
        dynamicEntityDao.flush();
    }

    private static Entity requireEntity(PersistencePackage persistencePackage) throws ServiceException {
        if (persistencePackage.getEntity() == null) {
            throw new ServiceException("No entity submitted for " + persistencePackage.getCeilingEntityFullyQualifiedClassname());
        }
        return persistencePackage.getEntity();
    }

    protected Object findInstance(PersistencePackage persistencePackage, Entity entity) throws ServiceException {
        Class<?> ceiling = classFor(persistencePackage.getCeilingEntityFullyQualifiedClassname());
        Class<?> type = entity.getType() != null && entity.getType().length > 0 && entity.getType()[0] != null
                ? classForUnchecked(entity.getType()[0]) : ceiling;
        if (type == null || !ceiling.isAssignableFrom(type)) {
            type = ceiling;
        }
        Field idField = dynamicEntityDao.getIdField(type);
        Property idProperty = entity.findProperty(idField == null ? "id" : idField.getName());
        if (idProperty == null && idField != null) {
            idProperty = entity.findProperty("id");
        }
        if (idProperty == null || idProperty.getValue() == null || idProperty.getValue().trim().isEmpty()) {
            throw new ServiceException("No id submitted for " + type.getName());
        }
        Object instance = dynamicEntityDao.retrieve(type, idProperty.getValue().trim());
        if (instance == null) {
            throw new ServiceException("No " + type.getName() + " with id " + idProperty.getValue());
        }
        return instance;
    }

    /**
     * @return the entity's type when it is a concrete mapped class under the ceiling, else the ceiling's default class
     */
    protected Class<?> instantiableType(Entity entity, Class<?> ceiling) {
        if (entity.getType() != null && entity.getType().length > 0 && entity.getType()[0] != null) {
            Class<?> requested = classForUnchecked(entity.getType()[0]);
            if (requested != null && ceiling.isAssignableFrom(requested)) {
                return dynamicEntityDao.getInstantiableClass(requested);
            }
        }
        return dynamicEntityDao.getInstantiableClass(ceiling);
    }

    /**
     * A new record of a sub-collection belongs to the owner the perspective's foreign key names.
     */
    protected void applyOwner(PersistencePackage persistencePackage, Object instance) throws ServiceException {
        PersistencePerspectiveItem item = persistencePackage.getPersistencePerspectiveItems().get(PersistencePerspectiveItemType.FOREIGNKEY);
        if (!(item instanceof ForeignKey)) {
            return;
        }
        ForeignKey foreignKey = (ForeignKey) item;
        if (foreignKey.getManyToField() == null || foreignKey.getCurrentValue() == null) {
            return;
        }
        Class<?> ownerType = foreignKey.getForeignKeyClass() != null ? classForUnchecked(foreignKey.getForeignKeyClass())
                : resolvePathType(Hibernate.getClass(instance), foreignKey.getManyToField());
        Object owner = ownerType == null ? null : dynamicEntityDao.retrieve(ownerType, foreignKey.getCurrentValue());
        if (owner == null) {
            throw new ServiceException("No owner " + foreignKey.getForeignKeyClass() + " with id " + foreignKey.getCurrentValue());
        }
        try {
            dynamicEntityDao.getFieldManager().setFieldValue(instance, foreignKey.getManyToField(), owner);
        } catch (IllegalAccessException | InstantiationException e) {
            throw new ServiceException("Unable to set " + foreignKey.getManyToField(), e);
        }
    }

    // ------------------------------------------------------------------------------------------------ populate

    @Override
    public <T> T createPopulatedInstance(T instance, Entity entity, Map<String, FieldMetadata> mergedProperties, Boolean setId) throws ValidationException {
        boolean isNew = new DynamicDaoHelperImpl().getIdentifier(instance) == null;
        populate(instance, entity, mergedProperties, setId);
        validate(instance, entity, mergedProperties, isNew);
        return instance;
    }

    /**
     * @return the metadata the screen shows for the package's entity (the inspect through the whole pipeline, so
     *         that event handlers' changes such as required or excluded fields count), else the given properties
     */
    protected Map<String, FieldMetadata> screenMetadata(PersistencePackage persistencePackage, Map<String, FieldMetadata> properties)
            throws ServiceException {
        DynamicResultSet inspected = getPersistenceManager().inspect(persistencePackage).getDynamicResultSet();
        if (inspected == null || inspected.getClassMetaData() == null) {
            return properties;
        }
        Map<String, FieldMetadata> metadata = new LinkedHashMap<>();
        for (Property property : inspected.getClassMetaData().getProperties()) {
            if (property.getMetadata() != null) {
                metadata.put(property.getName(), property.getMetadata());
            }
        }
        return metadata;
    }

    /**
     * Validates the submitted entity (unsubmitted properties too for a new instance).
     *
     * @throws ValidationException when the entity carries errors
     */
    protected void validate(Object instance, Entity entity, Map<String, FieldMetadata> metadata, boolean validateUnsubmitted) throws ValidationException {
        entityValidatorService.validate(entity, instance instanceof Serializable ? (Serializable) instance : null, metadata, this, validateUnsubmitted);
        if (entity.isValidationFailure()) {
            throw new ValidationException(entity, "The entity has failed validation");
        }
    }

    /**
     * Writes the submitted properties into the instance; a value that does not convert is an error of its property.
     */
    protected void populate(Object instance, Entity entity, Map<String, FieldMetadata> mergedProperties, Boolean setId) {
        FieldManager fieldManager = dynamicEntityDao.getFieldManager();
        List<FieldPersistenceProvider> providers = getFieldPersistenceProviders();
        Class<?> instanceClass = Hibernate.getClass(instance);
        boolean isNew = new DynamicDaoHelperImpl().getIdentifier(instance) == null;
        for (Property property : entity.getProperties()) {
            String name = property.getName();
            if (name == null) {
                continue;
            }
            FieldMetadata found = mergedProperties.get(name);
            if (found == null && name.endsWith(".id")) {
                FieldMetadata owner = mergedProperties.get(name.substring(0, name.length() - 3));
                if (owner instanceof BasicFieldMetadata && ((BasicFieldMetadata) owner).getFieldType() == SupportedFieldType.ADDITIONAL_FOREIGN_KEY) {
                    found = owner;
                }
            }
            if (!(found instanceof BasicFieldMetadata)) {
                continue;
            }
            BasicFieldMetadata metadata = (BasicFieldMetadata) found;
            String path = metadata.getName();
            Field field = resolveField(instanceClass, path);
            if (field == null) {
                continue;
            }
            Class<?> fieldType = path.contains(FieldManager.MAPFIELDSEPARATOR) ? String.class : field.getType();
            try {
                if (metadata.getFieldType() == SupportedFieldType.ID) {
                    if (Boolean.TRUE.equals(setId) && property.getValue() != null && !property.getValue().trim().isEmpty()) {
                        fieldManager.setFieldValue(instance, path, PropertyValueConverter.fromText(property.getValue(), field.getType()));
                    }
                    continue;
                }
                if (Boolean.TRUE.equals(metadata.getReadOnly()) || !metadata.isMutable()) {
                    continue;
                }
                PopulateValueRequest request = new PopulateValueRequest(setId, fieldManager, property, metadata, fieldType,
                        property.getValue(), getPersistenceManager());
                Serializable serializable = instance instanceof Serializable ? (Serializable) instance : null;
                if (handledByProviders(providers, p -> p.populateValue(request, serializable))) {
                    continue;
                }
                Object old = fieldManager.getFieldValue(instance, path);
                if (isNew && old != null && (property.getValue() == null || property.getValue().isBlank())) {
                    continue; // a new record keeps the value it holds where the field came in blank
                }
                Object value;
                boolean changed;
                if (Boolean.TRUE.equals(metadata.getForeignKeyCollection()) && old instanceof Collection) {
                    List<Object> targets = targets(metadata, property, entity);
                    if (targets == null || (targets.containsAll((Collection<?>) old) && ((Collection<?>) old).containsAll(targets))) {
                        continue;
                    }
                    property.setIsDirty(true);
                    property.setOriginalValue(textOf(old));
                    property.setOriginalDisplayValue(displayOf(old));
                    setTargets(instance, (Collection<?>) old, targets, field.getAnnotation(ManyToMany.class).mappedBy());
                    continue;
                }
                if (metadata.getFieldType() == SupportedFieldType.ADDITIONAL_FOREIGN_KEY) {
                    String text = property.getValue() == null ? "" : property.getValue().trim();
                    if (text.isEmpty()) {
                        value = null;
                    } else {
                        Class<?> target = metadata.getForeignKeyClass() == null ? null : classForUnchecked(metadata.getForeignKeyClass());
                        if (target == null) {
                            target = field.getType();
                        }
                        value = dynamicEntityDao.retrieve(target, text);
                        if (value == null) {
                            entity.addValidationError(name, NOT_FOUND_FAILURE);
                            continue;
                        }
                    }
                    changed = !Objects.equals(idOf(old), idOf(value));
                } else {
                    value = PropertyValueConverter.fromText(property.getValue(), fieldType);
                    // a value posted as it was fetched (e.g. a time without its fraction of a second) is unchanged
                    changed = !sameValue(old, value) && !Objects.equals(property.getValue(), textOf(old));
                }
                if (changed) {
                    fieldManager.setFieldValue(instance, path, value);
                    property.setIsDirty(true);
                    property.setOriginalValue(textOf(old));
                    property.setOriginalDisplayValue(displayOf(old));
                }
            } catch (IllegalArgumentException e) {
                entity.addValidationError(name, TYPE_FAILURE);
            } catch (IllegalAccessException | InstantiationException e) {
                throw new IllegalStateException("Unable to set " + path + " of " + instanceClass.getName(), e);
            }
        }
    }

    /**
     * @return the entities of a foreign key collection's value (ids, comma separated; none when blank), or null when an
     *         id names no entity (an error of the property)
     */
    protected List<Object> targets(BasicFieldMetadata metadata, Property property, Entity entity) {
        List<Object> targets = new ArrayList<>();
        for (String id : (property.getValue() == null ? "" : property.getValue()).split(",")) {
            Object target = id.isBlank() ? null : dynamicEntityDao.retrieve(classForUnchecked(metadata.getForeignKeyClass()), id.trim());
            if (target == null && !id.isBlank()) {
                entity.addValidationError(property.getName(), NOT_FOUND_FAILURE);
                return null;
            }
            if (target != null && !targets.contains(target)) {
                targets.add(target);
            }
        }
        return targets;
    }

    /**
     * Makes the many-to-many collection hold the targets. On its mappedBy side the targets' own collections keep the
     * links, so they change too.
     */
    @SuppressWarnings("unchecked")
    protected void setTargets(Object instance, Collection<?> collection, List<Object> targets, String mappedBy)
            throws IllegalAccessException {
        for (Object target : mappedBy.isEmpty() ? new ArrayList<>() : new ArrayList<>(collection)) {
            ((Collection<Object>) dynamicEntityDao.getFieldManager().getFieldValue(Hibernate.unproxy(target), mappedBy)).remove(instance);
        }
        for (Object target : mappedBy.isEmpty() ? new ArrayList<>() : targets) {
            ((Collection<Object>) dynamicEntityDao.getFieldManager().getFieldValue(Hibernate.unproxy(target), mappedBy)).add(instance);
        }
        collection.clear();
        ((Collection<Object>) collection).addAll(targets);
    }

    private static boolean sameValue(Object old, Object value) {
        if (old instanceof BigDecimal && value instanceof BigDecimal) {
            return ((BigDecimal) old).compareTo((BigDecimal) value) == 0;
        }
        if (old instanceof Money && value instanceof Money) {
            BigDecimal a = ((Money) old).getAmount();
            BigDecimal b = ((Money) value).getAmount();
            return a == null ? b == null : b != null && a.compareTo(b) == 0;
        }
        return Objects.equals(old, value);
    }

    // ------------------------------------------------------------------------------------------------ records

    @Override
    public Entity getRecord(Map<String, FieldMetadata> primaryMergedProperties, Object record, Map<String, FieldMetadata> alternateMergedProperties,
            String pathToTargetObject) {
        Object target = record;
        if (pathToTargetObject != null && !pathToTargetObject.isEmpty()) {
            try {
                target = dynamicEntityDao.getFieldManager().getFieldValue(record, pathToTargetObject);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        Map<String, FieldMetadata> properties = new LinkedHashMap<>(primaryMergedProperties);
        if (alternateMergedProperties != null) {
            alternateMergedProperties.forEach(properties::putIfAbsent);
        }
        return getRecord(properties, target, getFieldPersistenceProviders());
    }

    protected Entity getRecord(Map<String, FieldMetadata> properties, Object record, List<FieldPersistenceProvider> providers) {
        Object target = Hibernate.unproxy(record);
        FieldManager fieldManager = dynamicEntityDao.getFieldManager();
        Entity entity = new Entity();
        entity.setType(new String[] {target.getClass().getName()});
        List<Property> list = new ArrayList<>();
        for (Map.Entry<String, FieldMetadata> entry : properties.entrySet()) {
            if (!(entry.getValue() instanceof BasicFieldMetadata)) {
                continue;
            }
            BasicFieldMetadata metadata = (BasicFieldMetadata) entry.getValue();
            Object value;
            try {
                value = fieldManager.getFieldValue(target, metadata.getName());
            } catch (FieldNotAvailableException | IllegalAccessException e) {
                continue;
            }
            Property property = new Property();
            property.setName(entry.getKey());
            property.setMetadata(metadata);
            String display = displayOf(value);
            ExtractValueRequest request = new ExtractValueRequest(list, fieldManager, metadata, value, display, getPersistenceManager(), target);
            if (!handledByProviders(providers, p -> p.extractValue(request, property))) {
                property.setValue(textOf(value));
                property.setDisplayValue(display);
            }
            list.add(property);
        }
        entity.setProperties(list.toArray(new Property[0]));
        return entity;
    }

    /**
     * @return the value as record text; a referenced entity as its id, a collection of them as their ids, comma separated
     */
    protected String textOf(Object value) {
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(this::textOf).collect(Collectors.joining(","));
        }
        if (value != null && !PropertyValueConverter.isBasicType(value.getClass())) {
            Object id = idOf(value);
            return id == null ? null : String.valueOf(id);
        }
        return PropertyValueConverter.toText(value);
    }

    /**
     * @return the text shown for the value; for a referenced entity its main entity name, or name, or id (for a
     *         collection of them, those comma separated)
     */
    protected String displayOf(Object value) {
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(this::displayOf).collect(Collectors.joining(", "));
        }
        if (value == null || PropertyValueConverter.isBasicType(value.getClass())) {
            return PropertyValueConverter.toText(value);
        }
        Object target = Hibernate.unproxy(value);
        for (String getter : new String[] {"getMainEntityName", "getName"}) {
            try {
                Method method = target.getClass().getMethod(getter);
                if (method.getReturnType() == String.class && method.getParameterCount() == 0) {
                    Object name = method.invoke(target);
                    if (name != null) {
                        return (String) name;
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // try the next way to name it
            }
        }
        return textOf(value);
    }

    protected Object idOf(Object value) {
        return value == null ? null : new DynamicDaoHelperImpl().getIdentifier(value);
    }

    // ------------------------------------------------------------------------------------------------ helpers

    private interface ProviderCall {
        FieldProviderResponse call(FieldPersistenceProvider provider);
    }

    private static boolean handledByProviders(List<FieldPersistenceProvider> providers, ProviderCall call) {
        boolean handled = false;
        for (FieldPersistenceProvider provider : providers) {
            FieldProviderResponse response = call.call(provider);
            if (response != FieldProviderResponse.NOT_HANDLED) {
                handled = true;
            }
            if (response == FieldProviderResponse.HANDLED_BREAK) {
                break;
            }
        }
        return handled;
    }

    protected List<FieldPersistenceProvider> getFieldPersistenceProviders() {
        return fieldPersistenceProviders.orderedStream().collect(Collectors.toList());
    }

    protected PersistenceManager getPersistenceManager() {
        return PersistenceManagerFactory.getPersistenceManager();
    }

    /**
     * @return the field at the dotted path from the class (through embedded values and references), or null
     */
    protected Field resolveField(Class<?> type, String path) {
        Class<?> current = type;
        Field field = null;
        for (String piece : path.split("\\.")) {
            if (current == null) {
                return null;
            }
            field = dynamicEntityDao.getFieldManager().getField(current, piece.split(FieldManager.MAPFIELDSEPARATOR)[0]);
            if (field == null) {
                return null;
            }
            current = targetType(field);
        }
        return field;
    }

    /**
     * @return the Java type at the dotted path from the class (an entity class for a reference), or null when the
     *         class has no such path
     */
    public Class<?> resolvePathType(Class<?> type, String path) {
        Class<?> current = type;
        for (String piece : path.split("\\.")) {
            if (current == null) {
                return null;
            }
            Field field = dynamicEntityDao.getFieldManager().getField(current, piece);
            if (field == null) {
                return null;
            }
            current = targetType(field);
        }
        return current;
    }

    private Class<?> targetType(Field field) {
        Class<?> target = null;
        if (field.isAnnotationPresent(ManyToOne.class)) {
            target = field.getAnnotation(ManyToOne.class).targetEntity();
        } else if (field.isAnnotationPresent(OneToOne.class)) {
            target = field.getAnnotation(OneToOne.class).targetEntity();
        } else if (field.isAnnotationPresent(OneToMany.class)) {
            target = field.getAnnotation(OneToMany.class).targetEntity();
        } else if (field.isAnnotationPresent(ManyToMany.class)) {
            target = field.getAnnotation(ManyToMany.class).targetEntity();
        } else if (field.isAnnotationPresent(ElementCollection.class)) {
            target = field.getAnnotation(ElementCollection.class).targetClass();
        }
        if (target == null || target == void.class) {
            target = field.getType();
            if (Collection.class.isAssignableFrom(target) || Map.class.isAssignableFrom(target)) {
                java.lang.reflect.Type generic = field.getGenericType();
                if (generic instanceof java.lang.reflect.ParameterizedType) {
                    java.lang.reflect.Type[] args = ((java.lang.reflect.ParameterizedType) generic).getActualTypeArguments();
                    if (args[args.length - 1] instanceof Class) {
                        target = (Class<?>) args[args.length - 1];
                    }
                }
            }
        }
        if (isEntityType(target) && (target.isInterface() || Modifier.isAbstract(target.getModifiers()))) {
            try {
                target = dynamicEntityDao.getQueryRootClass(target);
            } catch (IllegalArgumentException notMapped) {
                // keep the declared type
            }
        }
        return target;
    }

    protected boolean isEntityType(Class<?> type) {
        return !PropertyValueConverter.isBasicType(type) && !type.isAnnotationPresent(Embeddable.class)
                && !Collection.class.isAssignableFrom(type) && !Map.class.isAssignableFrom(type);
    }

    private String idFieldName(Class<?> entityType) {
        Field idField = entityType == null ? null : dynamicEntityDao.getIdField(entityType);
        return idField == null ? "id" : idField.getName();
    }

    private Class<?> idType(Class<?> entityType) {
        Field idField = dynamicEntityDao.getIdField(entityType);
        return idField == null ? Long.class : idField.getType();
    }

    protected static Class<?> classFor(String className) throws ServiceException {
        Class<?> type = classForUnchecked(className);
        if (type == null) {
            throw new ServiceException("Unknown entity class " + className);
        }
        return type;
    }

    protected static Class<?> classForUnchecked(String className) {
        if (className == null) {
            return null;
        }
        try {
            return ClassUtils.forName(className, ClassUtils.getDefaultClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
