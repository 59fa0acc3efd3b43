/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module;

/**
 * A property path names a field the object does not have.
 */
public class FieldNotAvailableException extends RuntimeException {

    public FieldNotAvailableException(String message) {
        super(message);
    }
}
