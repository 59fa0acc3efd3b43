/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.config.service.type;

/**
 * The kind of value a system property holds (its code is its name).
 */
public enum SystemPropertyFieldType {
    STRING_TYPE("String"),
    INT_TYPE("Integer"),
    LONG_TYPE("Long"),
    DOUBLE_TYPE("Double"),
    BOOLEAN_TYPE("Boolean");

    private final String friendlyType;

    SystemPropertyFieldType(String friendlyType) {
        this.friendlyType = friendlyType;
    }

    public String getType() {
        return name();
    }

    public String getFriendlyType() {
        return friendlyType;
    }
}
