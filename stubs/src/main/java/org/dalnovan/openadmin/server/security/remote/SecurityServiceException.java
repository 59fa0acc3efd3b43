/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.remote;

import org.dalnovan.common.exception.ServiceException;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * The logged-in admin user may not do the operation asked for.
 */
@ResponseStatus(HttpStatus.FORBIDDEN)
public class SecurityServiceException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public SecurityServiceException(String message) {
        super(message);
    }
}
