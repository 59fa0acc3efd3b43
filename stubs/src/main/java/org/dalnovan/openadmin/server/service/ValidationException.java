/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.Entity;

/**
 * The submitted entity failed validation: the exception carries it, with its property and global errors, back to
 * the screen.
 */
public class ValidationException extends ServiceException {

    private final Entity entity;

    public ValidationException(Entity entity) {
        this(entity, "The entity has failed validation");
    }

    public ValidationException(Entity entity, String message) {
        super(message);
        this.entity = entity;
        if (entity != null) {
            entity.setValidationFailure(true);
        }
    }

    public Entity getEntity() {
        return entity;
    }
}
