/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import javax.persistence.OneToOne;

import org.hibernate.Hibernate;

/**
 * Reads and writes entity fields by dotted property path ("created.createdAt"), through the fields themselves
 * (entities of this program annotate fields). Lazy references are resolved on the way. A last piece "map---key" is
 * the entry of that key in the map field.
 */
public class FieldManager {

    public static final String MAPFIELDSEPARATOR = "---";

    /**
     * @return the value at the path, or null when an object on the way is null
     * @throws FieldNotAvailableException when a class on the way has no such field
     */
    public Object getFieldValue(Object bean, String fieldName) throws IllegalAccessException, FieldNotAvailableException {
        Object current = bean;
        for (String piece : fieldName.split("\\.")) {
            if (current == null) {
                return null;
            }
            current = Hibernate.unproxy(current);
            String[] mapEntry = piece.split(MAPFIELDSEPARATOR, 2);
            current = accessibleField(current, mapEntry[0]).get(current);
            if (mapEntry.length > 1) {
                current = current == null ? null : ((Map<?, ?>) current).get(mapEntry[1]);
            }
        }
        return current;
    }

    /**
     * Sets the value at the path; an empty embedded object (or owned one-to-one entity) on the way is created.
     */
    public Object setFieldValue(Object bean, String fieldName, Object value) throws IllegalAccessException, InstantiationException {
        String[] pieces = fieldName.split("\\.");
        Object current = Hibernate.unproxy(bean);
        for (int i = 0; i < pieces.length; i++) {
            String[] mapEntry = pieces[i].split(MAPFIELDSEPARATOR, 2);
            if (i == pieces.length - 1 && mapEntry.length > 1) {
                return setMapValue(current, mapEntry[0], mapEntry[1], value);
            }
            Field field = accessibleField(current, pieces[i]);
            if (i == pieces.length - 1) {
                field.set(current, value);
            } else {
                Object next = field.get(current);
                if (next == null) {
                    OneToOne oneToOne = field.getAnnotation(OneToOne.class);
                    next = instantiate(oneToOne != null && oneToOne.targetEntity() != void.class ? oneToOne.targetEntity() : field.getType());
                    field.set(current, next);
                }
                current = Hibernate.unproxy(next);
            }
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private Object setMapValue(Object bean, String fieldName, String key, Object value) throws IllegalAccessException {
        Map<Object, Object> map = (Map<Object, Object>) accessibleField(bean, fieldName).get(bean);
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
        return value;
    }

    /**
     * @return the field of that name of the bean's class, made accessible
     * @throws FieldNotAvailableException when the class has no such field
     */
    private Field accessibleField(Object bean, String fieldName) {
        Field field = getField(bean.getClass(), fieldName);
        if (field == null) {
            throw new FieldNotAvailableException("Unable to find the field (" + fieldName + ") on the class (" + bean.getClass().getName() + ")");
        }
        field.setAccessible(true);
        return field;
    }

    /**
     * @return the field of that name declared by the class or one of its superclasses, or null
     */
    public Field getField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(fieldName) && !Modifier.isStatic(field.getModifiers())) {
                    return field;
                }
            }
        }
        return null;
    }

    private static Object instantiate(Class<?> type) throws InstantiationException, IllegalAccessException {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException | java.lang.reflect.InvocationTargetException e) {
            InstantiationException ie = new InstantiationException("Unable to create an instance of " + type.getName());
            ie.initCause(e);
            throw ie;
        }
    }
}
