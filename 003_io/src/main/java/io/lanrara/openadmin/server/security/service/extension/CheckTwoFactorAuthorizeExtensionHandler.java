/*
 * Optional one-time-password step in admin login, registered at priority 400, that keeps its
 * progress in session attributes. On the first attempt it requests a code and aborts the login
 * with the OTP_SENDED key. Later attempts count tries, read the submitted code from the session
 * and confirm it through OneTimePasswordService. Success clears the session state and returns
 * HANDLED_CONTINUE. Every failure leaves as a RuntimeException whose message is a message key from
 * wrapExceptionMessage.
 */
package io.lanrara.openadmin.server.security.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.otp.exception.OneTimePasswordErrorType;
import io.lanrara.common.otp.exception.OneTimePasswordException;
import io.lanrara.common.otp.service.OneTimePasswordService;
import io.lanrara.common.site.service.type.SiteType;
import io.lanrara.common.util.EnumTypeUtil;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.util.BLCRequestUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

@RegisterExtensionHandler(manager = "rcmAdminLoginExtensionManager", priority = 400)
public class CheckTwoFactorAuthorizeExtensionHandler implements AdminLoginExtensionHandler {
    public static final String ERROR_NEED_TWO_FACTOR_AUTH = "admin.login.failed.due.to.two.factor.not.authorized";
    public static final String OTP_SENDED = "admin.login.otp.sended";
    public static final String OTP_INPUT_LIMIT_EXCEED = "admin.login.failed.due.to.input.otp.limit.exceed";
    public static final String OTP_FAILED_WRONG_OTP = "admin.login.failed.due.to.wrong.otp";
    public static final String OTP_FAILED_LIMIT_TIME = "admin.login.failed.due.to.limit.time";
    public static final String OTP_FAILED = "admin.login.failed.due.to.otp.failed";

    /**
     * Session key for the try counter of the currently sent code.
     */
    protected final String OTP_SENDED_COUNT = "OTP_SENDED_COUNT";

    /**
     * Off by default, in which case the handler only returns HANDLED_CONTINUE.
     */
    @Value("${platform.config.admin.login.restrict.two.factor.auth.use:false}")
    protected Boolean useTwoFactorAuthorize;

    /**
     * Resolved to a NotificationType, with EMAIL given as the fallback type.
     */
    @Value("${platform.config.admin.login.restrict.two.factor.auth.method:EMAIL}")
    protected String twoFactorAuthorizeMethod;

    @Autowired
    protected OneTimePasswordService oneTimePasswordService;

    @Override
    public ExtensionResultStatusType checkLoginRestriction(AdminUser adminUser) throws Exception {
        if (getUseTwoFactorAuthorize()) {
            try {
                // The presence of OTP_SENDED marks that a code was already sent, so this attempt
                // is a verification and not a new request.
                if (BLCRequestUtils.getSessionAttributeIfOk(OTP_SENDED) != null) {
                    // The counter is raised before the code is checked, so a wrong code still uses
                    // up a try.
                    checkRetryCountLimit();

                    // With no submitted code the pending request is cleared, so the next attempt
                    // sends a new code.
                    if (BLCRequestUtils.getSessionAttributeIfOk("OTP_TEMPORARY_SESSION_ID") == null) {
                        resetOtpRequested();
                        throw new RuntimeException(OTP_FAILED_WRONG_OTP);
                    }

                    evaluateOtp(adminUser);

                } else {
                    sendOtp(adminUser);
                }

                // Reached only after a successful confirmation. This clears the state so a later
                // login starts over.
                resetOtpRequested();
            } catch (Exception e) {
                String overrideMessage = wrapExceptionMessage(e);
                throw new RuntimeException(overrideMessage);
            }
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * A OneTimePasswordException message is prefixed with "admin.login.failed.due.to.". An expired
     * code maps to OTP_FAILED_LIMIT_TIME and clears the session state, as do request and unknown
     * errors. Other OTP errors keep the state so the user can retry with the same code.
     */
    private String wrapExceptionMessage(Exception e) {
        String overrideMessage;
        if (e instanceof OneTimePasswordException) {
            overrideMessage = "admin.login.failed.due.to." + e.getMessage();
            if (e.getMessage().equals(OneTimePasswordErrorType.OPT_UNTILTIME)) {
                overrideMessage = OTP_FAILED_LIMIT_TIME;
                resetOtpRequested();
            } else if (e.getMessage().equals(OneTimePasswordErrorType.REQUEST_EXCEPTION) ||
                    e.getMessage().equals(OneTimePasswordErrorType.UNKNOWN_EXCEPTION)) {
                resetOtpRequested();
            }
        } else {
            overrideMessage = e.getMessage();
        }
        return overrideMessage;
    }

    /**
     * The throw aborts the current login so the user can enter the code. Because of it the session
     * flag is always set before control leaves this method.
     */
    private void sendOtp(AdminUser adminUser) throws OneTimePasswordException {
        oneTimePasswordService.requestOneTimePassword(SiteType.ADMIN, adminUser.getLogin(), null, getNotificationType());
        BLCRequestUtils.setSessionAttributeIfOk(OTP_SENDED, true);
        throw new RuntimeException(OTP_SENDED);
    }

    private NotificationType getNotificationType() {
        return EnumTypeUtil.getEnumType(NotificationType.class, getTwoFactorAuthorizeMethod(), NotificationType.EMAIL);
    }

    /**
     * The count starts at 1 when absent. Tries 1 to 4 pass and store 2 to 5, and the fifth sees 5
     * and is refused. The refusal clears the state so a new code is sent next time.
     */
    private void checkRetryCountLimit() {
        Integer triedCount = getTriedCount();
        if (triedCount >= 5) {
            resetOtpRequested();
            throw new RuntimeException(OTP_INPUT_LIMIT_EXCEED);
        }
        setTriedCount();
    }

    /**
     * A blank code keeps the session state, and only the try counter limits repeats.
     */
    private void evaluateOtp(AdminUser adminUser) throws OneTimePasswordException {
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        String otpCode = (String) BLCRequestUtils.getSessionAttributeIfOk(brc.getWebRequest(), "OTP_TEMPORARY_SESSION_ID");
        if (StringUtils.isBlank(otpCode)) {
            throw new RuntimeException(OTP_FAILED_WRONG_OTP);
        }

        oneTimePasswordService.confirmOneTimePassword(SiteType.ADMIN, adminUser.getLogin(), otpCode);
    }

    private Integer getTriedCount() {
        Integer triedCount = 1;
        if (BLCRequestUtils.getSessionAttributeIfOk(OTP_SENDED_COUNT) != null) {
            triedCount = (Integer) BLCRequestUtils.getSessionAttributeIfOk(OTP_SENDED_COUNT);
        }
        return triedCount;
    }

    private void setTriedCount() {
        BLCRequestUtils.setSessionAttributeIfOk(OTP_SENDED_COUNT, getTriedCount() + 1);
    }

    /**
     * Removes the submitted code, the sent flag and the counter together, so the next attempt
     * requests a fresh code.
     */
    private void resetOtpRequested() {
        BLCRequestUtils.removeSessionAttributeIfOk("OTP_TEMPORARY_SESSION_ID");
        BLCRequestUtils.removeSessionAttributeIfOk(OTP_SENDED);
        BLCRequestUtils.removeSessionAttributeIfOk(OTP_SENDED_COUNT);
    }

    public Boolean getUseTwoFactorAuthorize() {
        return useTwoFactorAuthorize;
    }

    public String getTwoFactorAuthorizeMethod() {
        return twoFactorAuthorizeMethod;
    }
}
