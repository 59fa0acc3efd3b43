/*
 * Defines the contract for pluggable checks that run against an admin user at login. Each
 * implementation inspects the user and either lets the login go on by returning a status, or
 * blocks it by throwing.
 */
package org.dalnovan.openadmin.server.security.service.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.server.security.domain.AdminUser;

public interface AdminLoginExtensionHandler extends ExtensionHandler {

    /**
     * Implementations that don't override this report themselves as enabled.
     */
    default boolean isEnabled() {
        return true;
    }

    /**
     * The handlers shown block a login by throwing a RuntimeException whose message is a message
     * key, and otherwise return HANDLED_CONTINUE or NOT_HANDLED.
     */
    ExtensionResultStatusType checkLoginRestriction(AdminUser adminUser) throws Exception;
}
