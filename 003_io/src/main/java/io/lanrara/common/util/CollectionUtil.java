/*
 * Static helpers that build a mutable ArrayList from varargs, where a null array gives an empty
 * list, and return the first element a collection's iterator yields, or null for a null or empty
 * collection.
 */
package io.lanrara.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CollectionUtil {

    /**
     * 주어진 값들로 수정 가능한 리스트를 만든다.
     */
    @SafeVarargs
    public static <T> List<T> list(T... items) {
        List<T> list = new ArrayList<>();
        if (items != null) {
            Collections.addAll(list, items);
        }
        return list;
    }

    /**
     * 첫번째 원소. 비어 있으면 null.
     */
    public static <T> T getElement(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return null;
        }
        Iterator<T> iterator = collection.iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }
}
