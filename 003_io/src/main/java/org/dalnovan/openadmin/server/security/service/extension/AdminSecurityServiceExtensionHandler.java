/*
 * Defines the contract for extra validation of a new admin password. The handler reports its
 * verdict by filling the supplied result holder and returning a status.
 */
package org.dalnovan.openadmin.server.security.service.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidationResult;

public interface AdminSecurityServiceExtensionHandler extends ExtensionHandler {

    /**
     * Implementations that don't override this report themselves as enabled.
     */
    default boolean isEnabled() {
        return true;
    }

    /**
     * The holder is an out-parameter: a handler that rejects the password stores a
     * PropertyValidationResult in it before returning.
     */
    ExtensionResultStatusType validateChangedPassword(ExtensionResultHolder<PropertyValidationResult> erh, AdminUser adminUser, String password, String confirmed);
}
