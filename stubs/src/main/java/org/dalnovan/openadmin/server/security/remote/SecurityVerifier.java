/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.remote;

import org.dalnovan.openadmin.server.security.domain.AdminUser;

/**
 * Tells who is logged in to the admin for the current request.
 */
public interface SecurityVerifier {

    /**
     * @return the logged-in admin user read from the database, or null when nobody is logged in
     */
    AdminUser getPersistentAdminUser();
}
