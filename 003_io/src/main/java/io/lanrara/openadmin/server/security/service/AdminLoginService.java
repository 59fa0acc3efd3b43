/*
 * Declares the admin account operations: registering an admin from a form, recording failed and
 * successful logins by user name, and mailing an admin a login request.
 */
package io.lanrara.openadmin.server.security.service;

import io.lanrara.openadmin.server.security.service.dto.AdminRegisterForm;
import io.lanrara.openadmin.server.security.service.type.AdminLoginFailType;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.server.security.domain.AdminUser;

public interface AdminLoginService {
    AdminUser registerAdminUser(AdminRegisterForm registerForm) throws ServiceException;

    /**
     * The fail type says why the login failed; implementations may record it with the attempt.
     */
    void increaseFailLoginCount(String userName, AdminLoginFailType failType);

    void increaseSuccessLoginCount(String userName);

    void sendRequestMail(AdminUser adminUser);
}
