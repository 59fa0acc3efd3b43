/*
 * Login restriction at priority 200 that rejects the user once the stored failed-login count
 * reaches the configured limit. The limit defaults to -1, which disables the check.
 */
package io.lanrara.openadmin.server.security.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.springframework.beans.factory.annotation.Value;

@RegisterExtensionHandler(manager = "rcmAdminLoginExtensionManager", priority = 200)
public class CheckFailedLoginCountExtensionHandler implements AdminLoginExtensionHandler {

    protected final String ERROR_EXCEED_FAILED_COUNT = "admin.login.failed.due.to.failed.count.exceed";

    @Value("${platform.config.admin.login.restrict.failed.count:-1}")
    protected Integer restrictLoginFailedCount;

    @Override
    public ExtensionResultStatusType checkLoginRestriction(AdminUser adminUser) throws Exception {
        // Any negative limit turns the check off and reports NOT_HANDLED.
        if (restrictLoginFailedCount < 0) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        // Uses >=, so with limit 5 a user with 5 recorded failures is rejected, and limit 0
        // rejects every login.
        if (adminUser.getLoginFailedCount() >= restrictLoginFailedCount) {
            throw new RuntimeException(ERROR_EXCEED_FAILED_COUNT);
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }
}
