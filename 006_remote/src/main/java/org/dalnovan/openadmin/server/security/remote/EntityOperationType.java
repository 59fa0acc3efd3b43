package org.dalnovan.openadmin.server.security.remote;

/**
 * The operation an admin asks for on an entity; INSPECT and FETCH only read.
 */
public enum EntityOperationType {
    INSPECT, FETCH, ADD, UPDATE, REMOVE;

    public boolean isReadOnly() {
        return this == INSPECT || this == FETCH;
    }
}
