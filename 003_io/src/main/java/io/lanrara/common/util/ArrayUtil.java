/*
 * Static helpers over object arrays: build one from varargs, copy a collection into a typed array,
 * join two arrays, and test for any of several values. Commons Lang does the join and the
 * membership checks.
 */
package io.lanrara.common.util;

import java.lang.reflect.Array;
import java.util.Collection;

import org.apache.commons.lang3.ArrayUtils;

public class ArrayUtil {

    @SafeVarargs
    public static <T> T[] make(T... items) {
        // Returns the varargs array as is, so passing an existing array returns that same array.
        return items;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(Class<T> clazz, Collection<? extends T> collection) {
        // The class token gives the array its runtime element type; a null collection yields an
        // empty array of that type.
        T[] array = (T[]) Array.newInstance(clazz, collection == null ? 0 : collection.size());
        return collection == null ? array : collection.toArray(array);
    }

    /**
     * 두 배열을 이어 붙인 새 배열
     */
    public static <T> T[] addArray(T[] array, T[] other) {
        return ArrayUtils.addAll(array, other);
    }

    /**
     * array 가 values 중 하나라도 포함하는지 여부
     */
    @SafeVarargs
    public static <T> boolean contains(T[] array, T... values) {
        if (ArrayUtils.isEmpty(array) || ArrayUtils.isEmpty(values)) {
            return false;
        }
        for (T value : values) {
            if (ArrayUtils.contains(array, value)) {
                return true;
            }
        }
        return false;
    }
}
