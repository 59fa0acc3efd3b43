/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.persistence;

import java.lang.reflect.Modifier;

import org.dalnovan.common.util.dao.DynamicDaoHelper;
import org.dalnovan.common.util.dao.DynamicDaoHelperImpl;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * Creates entity instances from a class or interface name: an interface (or abstract class) stands for the mapped
 * entity class that implements it (the most derived one when there are several).
 */
@Component("blEntityConfiguration")
public class EntityConfiguration {

    private final DynamicDaoHelper dynamicDaoHelper = new DynamicDaoHelperImpl();

    public Object createEntityInstance(String className) {
        try {
            Class<?> requested = ClassUtils.forName(className, ClassUtils.getDefaultClassLoader());
            Class<?> concrete = requested;
            if (requested.isInterface() || Modifier.isAbstract(requested.getModifiers())) {
                Class<?>[] entities = dynamicDaoHelper.getAllPolymorphicEntitiesFromCeiling(requested, false, true);
                if (entities.length == 0) {
                    throw new IllegalArgumentException("No mapped entity class implements " + className);
                }
                concrete = entities[0];
            }
            return concrete.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unable to create an instance of " + className, e);
        }
    }
}
