/*
 * Runs the login restriction checks before a login and records each login's outcome through
 * AdminLoginService. In beforeLogin, any one-time code the request carries is stored in the
 * session, or a stale one is removed, before the extension manager's proxy runs the checks. A
 * check refuses by throwing, and the exception's message picks the fail reason from FAIL_TYPES.
 * The refusal is recorded as a failed login, except when the message says a code was just sent,
 * and is then rethrown so the login stops. The success and failure callbacks only update the
 * counts.
 */
package io.lanrara.openadmin.server.security.service;

import io.lanrara.openadmin.server.security.service.extension.AdminLoginExtensionManager;
import io.lanrara.openadmin.server.security.service.extension.CheckAllowedIpAddressExtensionHandler;
import io.lanrara.openadmin.server.security.service.extension.CheckFailedLoginCountExtensionHandler;
import io.lanrara.openadmin.server.security.service.extension.CheckLastChangedPasswordExtensionHandler;
import io.lanrara.openadmin.server.security.service.extension.CheckTwoFactorAuthorizeExtensionHandler;
import io.lanrara.openadmin.server.security.service.type.AdminLoginFailType;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.service.AdminLoginStep;
import org.springframework.stereotype.Component;

/**
 * Joins the host's login to the program's login checks (rcmAdminLoginExtensionManager) and login history
 * (AdminLoginService). The one-time code of a two-factor login comes as the request parameter {@link #OTP_PARAMETER}.
 */
@Component("rcmAdminLoginRestrictionStep")
public class AdminLoginRestrictionStep implements AdminLoginStep {
    public static final String OTP_PARAMETER = "otp";

    /** the session attribute CheckTwoFactorAuthorizeExtensionHandler reads the entered code from */
    public static final String OTP_SESSION_ATTRIBUTE = "OTP_TEMPORARY_SESSION_ID";

    /**
     * Maps each check's error message to the reason stored with the failed login. Messages not
     * listed here fall back to OTP_FAILED in beforeLogin.
     */
    protected static final Map<String, AdminLoginFailType> FAIL_TYPES = Map.of(
            CheckAllowedIpAddressExtensionHandler.ERROR_NOT_ALLOWED_IP_ADDR, AdminLoginFailType.NOT_ALLOWED_IP_ADDR,
            CheckFailedLoginCountExtensionHandler.ERROR_EXCEED_FAILED_COUNT, AdminLoginFailType.FAILED_COUNT_EXCEED,
            CheckLastChangedPasswordExtensionHandler.ERROR_EXCEED_RESTRICT_DAYS, AdminLoginFailType.PASSWORD_EXPIRED);

    @Resource(name = "rcmAdminLoginExtensionManager")
    protected AdminLoginExtensionManager adminLoginExtensionManager;

    @Resource(name = "rcmAdminLoginService")
    protected AdminLoginService adminLoginService;

    @Override
    public void beforeLogin(AdminUser adminUser, HttpServletRequest request) {
        // trimToNull turns a missing, empty or whitespace-only parameter into null, so "  " counts
        // as no code.
        String otp = StringUtils.trimToNull(request.getParameter(OTP_PARAMETER));
        if (otp == null) {
            // Without this removal, a code saved in the session by an earlier attempt would still
            // be there for the two-factor check to read.
            request.getSession().removeAttribute(OTP_SESSION_ATTRIBUTE);
        } else {
            request.getSession().setAttribute(OTP_SESSION_ATTRIBUTE, otp);
        }
        try {
            // The checks signal refusal by throwing, and the exception message names which check
            // failed.
            adminLoginExtensionManager.getProxy().checkLoginRestriction(adminUser);
        } catch (Exception e) {
            // A message of OTP_SENDED means a code was just sent rather than a wrong login, so no
            // failure is counted for it.
            if (!CheckTwoFactorAuthorizeExtensionHandler.OTP_SENDED.equals(e.getMessage())) {
                // Any message missing from FAIL_TYPES, including a null message, is recorded as
                // OTP_FAILED.
                adminLoginService.increaseFailLoginCount(adminUser.getLogin(),
                        FAIL_TYPES.getOrDefault(e.getMessage(), AdminLoginFailType.OTP_FAILED));
            }
            // Checked exceptions are wrapped because beforeLogin declares none; the message is
            // kept so callers can still tell the cause.
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public void onLoginSuccess(String username) {
        adminLoginService.increaseSuccessLoginCount(username);
    }

    @Override
    public void onLoginFailure(String username) {
        // Every failure reported here is recorded as BAD_CREDENTIALS, whatever the host's reason
        // was.
        adminLoginService.increaseFailLoginCount(username, AdminLoginFailType.BAD_CREDENTIALS);
    }
}
