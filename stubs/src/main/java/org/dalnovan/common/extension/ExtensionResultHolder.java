/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.extension;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries a result (and any other values, in the context map) between the caller and the handlers of a chain.
 */
public class ExtensionResultHolder<T> {

    private T result;
    private final Map<String, Object> contextMap = new HashMap<>();

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public Map<String, Object> getContextMap() {
        return contextMap;
    }
}
