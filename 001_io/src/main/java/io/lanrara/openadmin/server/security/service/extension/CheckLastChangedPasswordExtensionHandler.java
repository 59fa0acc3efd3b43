/*
 * Login restriction at priority 300 that rejects the user when the last password change is older
 * than the configured number of days. A negative value, the default -1, disables it.
 */
package io.lanrara.openadmin.server.security.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;

import java.time.LocalDateTime;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.springframework.beans.factory.annotation.Value;

@RegisterExtensionHandler(manager = "rcmAdminLoginExtensionManager", priority = 300)
public class CheckLastChangedPasswordExtensionHandler implements AdminLoginExtensionHandler {

    protected final String ERROR_EXCEED_RESTRICT_DAYS = "admin.login.failed.due.to.password.changed.date.is.so.past";
    protected Integer priority = 300;

    @Value("${platform.config.admin.login.restrict.password.change.days:-1}")
    protected Integer restrictPasswordChangeDays;

    @Override
    public ExtensionResultStatusType checkLoginRestriction(AdminUser adminUser) throws Exception {
        // Unlike the other handlers, this returns HANDLED_CONTINUE even when the check is
        // disabled.
        if (isRestricted(adminUser.getLastPasswordChangedDate())) {
            throw new RuntimeException(ERROR_EXCEED_RESTRICT_DAYS);
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    private boolean isRestricted(LocalDateTime passwordChangedDate) {
        if (restrictPasswordChangeDays < 0) {
            return false;
        }
        // With the check on, a user with no recorded change date is always rejected.
        if (passwordChangedDate == null) {
            return true;
        }
        // With 90 days, a change 91 days ago falls before restrictDate and is rejected. A change
        // exactly at restrictDate is not "after" and passes. With 0 days, any change before now is
        // rejected.
        LocalDateTime restrictDate = LocalDateTime.now().minusDays(restrictPasswordChangeDays);
        return restrictDate.isAfter(passwordChangedDate);
    }
}
