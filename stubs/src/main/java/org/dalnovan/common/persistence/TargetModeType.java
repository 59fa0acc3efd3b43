/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.persistence;

/**
 * The data sets an entity manager can be bound to.
 */
public enum TargetModeType {
    SANDBOX("sandbox"),
    STAGE("stage"),
    PRODUCTION("production");

    private final String type;

    TargetModeType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
