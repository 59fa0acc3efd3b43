/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module.criteria;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.persistence.ElementCollection;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Path;

/**
 * Resolves a dotted property path from the root of a JPA criteria query. Each association on the way is joined
 * (left join, reused when the query already has it), so rows whose association is empty still match a predicate
 * such as "is null"; embedded values and the last property are plain paths.
 */
public class FieldPathBuilder {

    public Path<?> getPath(From<?, ?> root, FieldPath fieldPath, CriteriaBuilder builder) {
        return getPath(root, fieldPath.getTargetProperty(), builder);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public Path<?> getPath(From<?, ?> root, String fullPropertyName, CriteriaBuilder builder) {
        String[] pieces = fullPropertyName.split("\\.");
        Path<?> path = root;
        for (int i = 0; i < pieces.length; i++) {
            String piece = pieces[i];
            boolean last = i == pieces.length - 1;
            if (path instanceof From && isAssociation(path.getJavaType(), piece)) {
                From<?, ?> from = (From<?, ?>) path;
                if (last && !isToMany(path.getJavaType(), piece)) {
                    path = from.get(piece);
                } else {
                    path = findOrJoin(from, piece);
                }
            } else {
                path = path.get(piece);
            }
        }
        return path;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    protected Join<?, ?> findOrJoin(From<?, ?> from, String attribute) {
        for (Join join : from.getJoins()) {
            if (join.getAttribute().getName().equals(attribute) && join.getJoinType() == JoinType.LEFT) {
                return join;
            }
        }
        return from.join(attribute, JoinType.LEFT);
    }

    protected boolean isAssociation(Class<?> type, String name) {
        return hasAnnotation(type, name, ManyToOne.class, OneToOne.class, OneToMany.class, ManyToMany.class, ElementCollection.class);
    }

    protected boolean isToMany(Class<?> type, String name) {
        return hasAnnotation(type, name, OneToMany.class, ManyToMany.class, ElementCollection.class);
    }

    @SafeVarargs
    private static boolean hasAnnotation(Class<?> type, String name, Class<? extends java.lang.annotation.Annotation>... annotations) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    for (Class<? extends java.lang.annotation.Annotation> annotation : annotations) {
                        if (field.isAnnotationPresent(annotation)) {
                            return true;
                        }
                    }
                    return false;
                }
            }
            String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(getter) && method.getParameterCount() == 0) {
                    for (Class<? extends java.lang.annotation.Annotation> annotation : annotations) {
                        if (method.isAnnotationPresent(annotation)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
