/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BLCCollectionUtils {

    /**
     * @return the transformed elements, in the collection's order (empty for a null collection)
     */
    public static <T> List<T> collectList(Collection<?> inputCollection, TypedTransformer<T> transformer) {
        List<T> result = new ArrayList<>();
        if (inputCollection != null) {
            for (Object input : inputCollection) {
                result.add(transformer.transform(input));
            }
        }
        return result;
    }
}
