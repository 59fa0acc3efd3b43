package org.dalnovan.openadmin.server.security.remote;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;

import org.dalnovan.common.presentation.client.PersistencePerspectiveItemType;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.SectionCrumb;

/**
 * Decides which section crumbs of a request may lend their section's permission to an operation on the
 * ceiling entity: an admin who may edit a parent section may edit the items that the parent holds.
 */
public class AdminSecurityServiceRemote {

    /**
     * The crumb classes, innermost first, whose permission authorizes the operation on the package's ceiling entity.
     * The crumb next to the target applies when it is the target's own class, or when it holds the target as a
     * collection (any operation), as a join entity (any operation, when the perspective is an adorned target list)
     * or as a to-one lookup (read-only operations). Outer crumbs apply only while each holds the next one as a collection.
     */
    public List<String> getRelatedSectionCrumbCeilings(PersistencePackage persistencePackage, EntityOperationType operationType) {
        List<String> ceilings = new ArrayList<>();
        SectionCrumb[] crumbs = persistencePackage.getSectionCrumbs();
        if (crumbs == null) {
            return ceilings;
        }
        boolean adorned = persistencePackage.getPersistencePerspective() != null
                && persistencePackage.getPersistencePerspective().getPersistencePerspectiveItems()
                    .containsKey(PersistencePerspectiveItemType.ADORNEDTARGETLIST);
        String target = persistencePackage.getCeilingEntityFullyQualifiedClassname();
        for (int i = crumbs.length - 1; i >= 0; i--) {
            String crumbClass = crumbs[i].getSectionIdentifier();
            boolean chained = !ceilings.isEmpty();
            if (!chained && crumbClass.equals(target)) {
                ceilings.add(crumbClass);
                continue;
            }
            Set<CrumbRelationship> relationships = getCrumbRelationships(crumbClass, target);
            boolean related = relationships.contains(CrumbRelationship.COLLECTION)
                    || (!chained && adorned && relationships.contains(CrumbRelationship.JOIN_ENTITY))
                    || (!chained && operationType.isReadOnly() && relationships.contains(CrumbRelationship.TO_ONE));
            if (!related) {
                break;
            }
            ceilings.add(crumbClass);
            target = crumbClass;
        }
        return ceilings;
    }

    /**
     * How the entity class of a crumb holds the target class, read from the crumb entity's fields.
     */
    protected Set<CrumbRelationship> getCrumbRelationships(String parentClass, String targetClass) {
        Set<CrumbRelationship> relationships = EnumSet.noneOf(CrumbRelationship.class);
        Class<?> parent = loadClass(parentClass);
        Class<?> target = loadClass(targetClass);
        if (parent == null || target == null) {
            return relationships;
        }
        for (Class<?> type = parent; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Collection.class.isAssignableFrom(field.getType()) || Map.class.isAssignableFrom(field.getType())) {
                    Class<?> element = elementClass(field);
                    if (element == null) {
                        continue;
                    }
                    if (isSameEntity(target, element)) {
                        relationships.add(CrumbRelationship.COLLECTION);
                    } else if (refersTo(element, target)) {
                        relationships.add(CrumbRelationship.JOIN_ENTITY);
                    }
                } else if ((field.isAnnotationPresent(ManyToOne.class) || field.isAnnotationPresent(OneToOne.class))
                        && isSameEntity(target, targetEntity(field))) {
                    relationships.add(CrumbRelationship.TO_ONE);
                }
            }
        }
        return relationships;
    }

    protected boolean refersTo(Class<?> joinEntity, Class<?> target) {
        for (Class<?> type = joinEntity; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (isSameEntity(target, targetEntity(field))) {
                    return true;
                }
            }
        }
        return false;
    }

    protected Class<?> targetEntity(Field field) {
        ManyToOne manyToOne = field.getAnnotation(ManyToOne.class);
        if (manyToOne != null && manyToOne.targetEntity() != void.class) {
            return manyToOne.targetEntity();
        }
        OneToOne oneToOne = field.getAnnotation(OneToOne.class);
        if (oneToOne != null && oneToOne.targetEntity() != void.class) {
            return oneToOne.targetEntity();
        }
        return field.getType();
    }

    protected Class<?> elementClass(Field field) {
        javax.persistence.OneToMany oneToMany = field.getAnnotation(javax.persistence.OneToMany.class);
        if (oneToMany != null && oneToMany.targetEntity() != void.class) {
            return oneToMany.targetEntity();
        }
        javax.persistence.ManyToMany manyToMany = field.getAnnotation(javax.persistence.ManyToMany.class);
        if (manyToMany != null && manyToMany.targetEntity() != void.class) {
            return manyToMany.targetEntity();
        }
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) generic).getActualTypeArguments();
            Type element = arguments[arguments.length - 1];
            if (element instanceof Class) {
                return (Class<?>) element;
            }
        }
        return null;
    }

    /** an entity interface and its implementation stand for the same entity */
    protected boolean isSameEntity(Class<?> target, Class<?> other) {
        return other != null && other != Object.class && (target.isAssignableFrom(other) || other.isAssignableFrom(target));
    }

    protected Class<?> loadClass(String className) {
        try {
            return Class.forName(className, false, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
