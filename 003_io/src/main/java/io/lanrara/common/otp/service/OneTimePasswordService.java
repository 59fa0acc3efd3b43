package io.lanrara.common.otp.service;

import io.lanrara.common.auth.domain.RequestAuth;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.otp.exception.OneTimePasswordException;
import io.lanrara.common.site.service.type.SiteType;

/**
 * Sends one time passwords (a second login factor) and confirms them.
 */
public interface OneTimePasswordService {

    /**
     * Makes a new code for the user (earlier unused codes stop being valid) and sends it.
     *
     * @param siteType         whose user it is (ADMIN: an admin user)
     * @param userName         the user's login name
     * @param target           the e-mail address or phone number to send to; null for the user's own
     * @param notificationType the channel
     * @return the request, whose code is valid until it expires
     * @throws OneTimePasswordException REQUEST_EXCEPTION when the code can not be sent
     */
    RequestAuth requestOneTimePassword(SiteType siteType, String userName, String target, NotificationType notificationType)
            throws OneTimePasswordException;

    /**
     * Confirms the code the user entered against the latest code sent; a confirmed code can not be used again.
     *
     * @throws OneTimePasswordException NOT_REQUESTED, OPT_UNTILTIME (expired), INPUT_LIMIT_EXCEED or WRONG_OTP
     */
    void confirmOneTimePassword(SiteType siteType, String userName, String otp) throws OneTimePasswordException;
}
