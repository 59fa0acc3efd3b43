/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.util.dao;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

import org.hibernate.type.Type;

/**
 * Answers questions about the mapped JPA entities: which entity classes stand behind a class or interface,
 * their id and their Hibernate property types.
 */
public interface DynamicDaoHelper {

    /**
     * @return the mapped entity classes that are, extend or implement ceilingClass, most derived first
     */
    Class<?>[] getAllPolymorphicEntitiesFromCeiling(Class<?> ceilingClass, boolean includeAbstract, boolean useCache);

    /**
     * @return the mapped entity classes in testClass's hierarchy (its mapped superclasses, itself if mapped, and
     *         its mapped subclasses or implementations), base classes first
     */
    Class<?>[] getUpDownInheritance(Class<?> testClass, boolean includeAbstract, boolean useCache);

    /**
     * @return the Hibernate types of the properties of the entity mapped for entityClass (empty if none is)
     */
    List<Type> getPropertyTypes(Class<?> entityClass);

    /**
     * @return the field holding the id (@Id or @EmbeddedId) of the entity mapped for entityClass, or null
     */
    Field getIdField(Class<?> entityClass);

    /**
     * @return the id of the entity instance, or null
     */
    Serializable getIdentifier(Object entity);
}
