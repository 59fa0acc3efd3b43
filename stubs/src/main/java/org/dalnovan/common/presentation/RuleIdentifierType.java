/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.presentation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A kind of rule an entity can carry, with the key of the form field that edits it. Each instance registers
 * itself under its type when created, so {@link #getInstance} finds it by type.
 */
public class RuleIdentifierType {

    private static final Map<String, RuleIdentifierType> TYPES = new ConcurrentHashMap<>();

    private final String fieldKey;

    public RuleIdentifierType(String type, String fieldKey) {
        this.fieldKey = fieldKey;
        TYPES.put(type, this);
    }

    /**
     * @return the registered instance of that class with that type, or null
     */
    public static RuleIdentifierType getInstance(Class<? extends RuleIdentifierType> typeClass, String type) {
        RuleIdentifierType found = type == null ? null : TYPES.get(type);
        return typeClass.isInstance(found) ? found : null;
    }

    public String getFieldKey() {
        return fieldKey;
    }
}
