/*
 * Blocks an admin login when the password was last changed longer ago than a configured number of
 * days. The day count comes from a property, and its default of -1 turns the check off. Any
 * failure is reported by throwing a RuntimeException carrying a message key.
 */
package org.dalnovan.openadmin.server.security.service.extension;

import java.time.LocalDateTime;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.springframework.beans.factory.annotation.Value;

@RegisterExtensionHandler(manager = "blAdminLoginExtensionManager", priority = 300)
public class CheckLastChangedPasswordExtensionHandler implements AdminLoginExtensionHandler {

    protected final String ERROR_EXCEED_RESTRICT_DAYS = "admin.login.failed.due.to.password.changed.date.is.so.past";

    protected Integer priority = 300;

    /**
     * Number of days a password stays valid. A negative value disables the check.
     */
    @Value(("${platform.config.admin.login.restrict.password.change.days:-1}"))
    protected Integer restrictPasswordChangeDays;

    @Override
    public ExtensionResultStatusType checkLoginRestriction(AdminUser adminUser) throws Exception {
        final boolean restricted = isRestricted(adminUser.getLastPasswordChangedDate());
        if (restricted) {
            throw new RuntimeException(ERROR_EXCEED_RESTRICT_DAYS);
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    private boolean isRestricted(LocalDateTime passwordChangedDate) {
        if (restrictPasswordChangeDays < 0) {
            return false;
        }
        // When the check is enabled, a user with no recorded change date is always blocked.
        if (passwordChangedDate == null) {
            return true;
        }
        // For example, with 90 days and a change 100 days ago, the cutoff of now minus 90 days
        // falls after the change date, so the login is blocked.
        final LocalDateTime restrictDate = LocalDateTime.now().minusDays(restrictPasswordChangeDays);
        return restrictDate.isAfter(passwordChangedDate);
    }
}
