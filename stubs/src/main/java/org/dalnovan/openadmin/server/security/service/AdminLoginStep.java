/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.service;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.openadmin.server.security.domain.AdminUser;

/**
 * A step of the admin login that the program may add as a bean: the login page calls every such bean, in their
 * order (@Order / Ordered).
 */
public interface AdminLoginStep {

    /**
     * Called once the password matched, before the user is logged in. Throwing refuses the login: the exception's
     * message is a message key that the login page shows.
     */
    default void beforeLogin(AdminUser adminUser, HttpServletRequest request) {
    }

    /**
     * Called after the user was logged in.
     */
    default void onLoginSuccess(String username) {
    }

    /**
     * Called when the user name is unknown or the password is wrong.
     */
    default void onLoginFailure(String username) {
    }
}
