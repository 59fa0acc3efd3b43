/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.util.dao;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.EmbeddedId;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Id;
import javax.persistence.metamodel.EntityType;

import org.dalnovan.common.util.ApplicationContextHolder;
import org.hibernate.MappingException;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.type.Type;
import org.springframework.context.ApplicationContext;

/**
 * Reads the entity metadata of the EntityManagerFactory beans of the running context.
 */
public class DynamicDaoHelperImpl implements DynamicDaoHelper {

    private static final Map<String, Class<?>[]> POLYMORPHIC_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>[]> UP_DOWN_CACHE = new ConcurrentHashMap<>();

    @Override
    public Class<?>[] getAllPolymorphicEntitiesFromCeiling(Class<?> ceilingClass, boolean includeAbstract, boolean useCache) {
        String key = ceilingClass.getName() + ":" + includeAbstract;
        if (useCache && POLYMORPHIC_CACHE.containsKey(key)) {
            return POLYMORPHIC_CACHE.get(key).clone();
        }
        List<Class<?>> found = new ArrayList<>();
        for (Class<?> entityClass : getMappedEntityClasses()) {
            if (ceilingClass.isAssignableFrom(entityClass) && (includeAbstract || !Modifier.isAbstract(entityClass.getModifiers()))) {
                found.add(entityClass);
            }
        }
        found.sort(Comparator.comparingInt(DynamicDaoHelperImpl::depth).reversed().thenComparing(Class::getName));
        Class<?>[] result = found.toArray(new Class<?>[0]);
        if (useCache && ApplicationContextHolder.getApplicationContext() != null) {
            POLYMORPHIC_CACHE.put(key, result.clone());
        }
        return result;
    }

    @Override
    public Class<?>[] getUpDownInheritance(Class<?> testClass, boolean includeAbstract, boolean useCache) {
        String key = testClass.getName() + ":" + includeAbstract;
        if (useCache && UP_DOWN_CACHE.containsKey(key)) {
            return UP_DOWN_CACHE.get(key).clone();
        }
        List<Class<?>> found = new ArrayList<>();
        for (Class<?> entityClass : getMappedEntityClasses()) {
            boolean related = entityClass.isAssignableFrom(testClass) || testClass.isAssignableFrom(entityClass);
            if (related && (includeAbstract || !Modifier.isAbstract(entityClass.getModifiers()))) {
                found.add(entityClass);
            }
        }
        found.sort(Comparator.comparingInt(DynamicDaoHelperImpl::depth).thenComparing(Class::getName));
        Class<?>[] result = found.toArray(new Class<?>[0]);
        if (useCache && ApplicationContextHolder.getApplicationContext() != null) {
            UP_DOWN_CACHE.put(key, result.clone());
        }
        return result;
    }

    @Override
    public List<Type> getPropertyTypes(Class<?> entityClass) {
        Class<?> mapped = findMappedClass(entityClass);
        if (mapped == null) {
            return Collections.emptyList();
        }
        for (EntityManagerFactory emf : getEntityManagerFactories()) {
            SessionFactoryImplementor sessionFactory = emf.unwrap(SessionFactoryImplementor.class);
            try {
                EntityPersister persister = sessionFactory.getMetamodel().entityPersister(mapped);
                return new ArrayList<>(Arrays.asList(persister.getPropertyTypes()));
            } catch (MappingException notInThisFactory) {
                // mapped by another EntityManagerFactory
            }
        }
        return Collections.emptyList();
    }

    @Override
    public Field getIdField(Class<?> entityClass) {
        Class<?> mapped = findMappedClass(entityClass);
        for (Class<?> c = mapped == null ? entityClass : mapped; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Id.class) || field.isAnnotationPresent(EmbeddedId.class)) {
                    return field;
                }
            }
        }
        return null;
    }

    @Override
    public Serializable getIdentifier(Object entity) {
        if (entity == null) {
            return null;
        }
        if (entity instanceof HibernateProxy) {
            return ((HibernateProxy) entity).getHibernateLazyInitializer().getIdentifier();
        }
        Field idField = getIdField(entity.getClass());
        if (idField == null) {
            return null;
        }
        try {
            idField.setAccessible(true);
            return (Serializable) idField.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unable to read the id of " + entity.getClass().getName(), e);
        }
    }

    /**
     * @return entityClass if it is mapped, else the first mapped entity class that extends or implements it
     */
    protected Class<?> findMappedClass(Class<?> entityClass) {
        Set<Class<?>> mapped = getMappedEntityClasses();
        if (mapped.contains(entityClass)) {
            return entityClass;
        }
        Class<?>[] candidates = getAllPolymorphicEntitiesFromCeiling(entityClass, false, false);
        return candidates.length == 0 ? null : candidates[0];
    }

    protected Set<Class<?>> getMappedEntityClasses() {
        Set<Class<?>> classes = new LinkedHashSet<>();
        for (EntityManagerFactory emf : getEntityManagerFactories()) {
            for (EntityType<?> entityType : emf.getMetamodel().getEntities()) {
                if (entityType.getJavaType() != null) {
                    classes.add(entityType.getJavaType());
                }
            }
        }
        return classes;
    }

    protected List<EntityManagerFactory> getEntityManagerFactories() {
        ApplicationContext context = ApplicationContextHolder.getApplicationContext();
        if (context == null) {
            return Collections.emptyList();
        }
        return new ArrayList<>(context.getBeansOfType(EntityManagerFactory.class).values());
    }

    private static int depth(Class<?> clazz) {
        int depth = 0;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            depth++;
        }
        return depth;
    }
}
