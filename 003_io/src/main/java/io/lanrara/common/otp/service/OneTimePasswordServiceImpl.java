/*
 * Issues and checks one time passwords for a user on a site, each request kept as a RequestAuth
 * row of type ONE_TIME_PASSWORD. requestOneTimePassword expires the user's earlier open rows and
 * stores a new row holding a random token and the salted SHA-256 of the code. It then delivers the
 * code through the extension handlers or the notify service. confirmOneTimePassword reads the
 * latest unconfirmed row, checks its expiry and failed-entry count, compares hashes and marks the
 * row confirmed. Both use findPendingRequests, so a confirm only finds a row that a request saved
 * and that no earlier confirm closed.
 */
package io.lanrara.common.otp.service;

import io.lanrara.common.auth.domain.RequestAuth;
import io.lanrara.common.auth.domain.RequestAuthImpl;
import io.lanrara.common.auth.service.extension.AbstractRequestAuthExtensionHandler;
import io.lanrara.common.auth.service.type.AuthType;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.notification.domain.NotificationQueue;
import io.lanrara.common.notification.service.NotifyService;
import io.lanrara.common.notification.service.dto.MessageDTO;
import io.lanrara.common.notification.service.dto.RecipientDTO;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.otp.exception.OneTimePasswordErrorType;
import io.lanrara.common.otp.exception.OneTimePasswordException;
import io.lanrara.common.site.service.type.SiteType;
import io.lanrara.common.util.CollectionUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * One time passwords are random digits ({@code platform.config.otp.length}, default 6), valid for
 * {@code platform.config.otp.valid.minutes} (default 3) and for at most {@code platform.config.otp.max.failed.count}
 * (default 5) wrong entries. Only a hash of the code is stored, in a {@link RequestAuth} row. A new request makes
 * the earlier unused ones invalid; a confirmed code can not be used again.
 * <p>
 * The code goes out through the {@link AbstractRequestAuthExtensionHandler} beans (the first that returns HANDLED),
 * else as the ONE_TIME_PASSWORD notification (template alias e.g. oneTimePasswordEmail, values: code, userName,
 * validMinutes, expiredAt, requestAuth). For an admin user without a given target, the address is the user's e-mail
 * address (EMAIL) or phone number (SMS).
 */
@Service("rcmOneTimePasswordService")
public class OneTimePasswordServiceImpl implements OneTimePasswordService {

    /**
     * Shared by generateCode for the digits and by generateToken for the salt bytes.
     */
    private final SecureRandom random = new SecureRandom();

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "rcmNotifyService")
    protected NotifyService notifyService;

    /**
     * Optional. When absent, admin users get no name and no fallback address, so a request without
     * a target can not be sent.
     */
    @Autowired(required = false)
    protected AdminSecurityService adminSecurityService;

    /**
     * Optional. When null or empty, every code goes out through the notify service.
     */
    @Autowired(required = false)
    protected List<AbstractRequestAuthExtensionHandler> requestAuthExtensionHandlers;

    @Value("${platform.config.otp.length:6}")
    protected int codeLength = 6;

    @Value("${platform.config.otp.valid.minutes:3}")
    protected long validMinutes = 3;

    /**
     * Once a row's failed count reaches this number, confirmOneTimePassword refuses it.
     */
    @Value("${platform.config.otp.max.failed.count:5}")
    protected int maxFailedCount = 5;

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = RuntimeException.class)
    public RequestAuth requestOneTimePassword(SiteType siteType, String userName, String target, NotificationType notificationType)
            throws OneTimePasswordException {
        // A missing site or a blank user name fails before any row is read or written.
        if (siteType == null || StringUtils.isBlank(userName)) {
            throw new OneTimePasswordException(OneTimePasswordErrorType.REQUEST_EXCEPTION);
        }
        // A null channel falls back to EMAIL, and the row records the channel that is actually
        // used.
        NotificationType channel = notificationType == null ? NotificationType.EMAIL : notificationType;
        LocalDateTime now = LocalDateTime.now();

        // Moves the expiry of each still-valid open request to now, so only the new code can be
        // confirmed. Rows that have already expired are left as they are.
        for (RequestAuth pending : findPendingRequests(siteType, userName)) {
            if (pending.getExpiredAt().isAfter(now)) {
                pending.setExpiredAt(now);
                em.save(pending, false);
            }
        }

        // The plain code lives only in local variables and the outgoing notification; the row
        // stores just its hash, salted with the row's random token.
        String code = generateCode();
        RequestAuth requestAuth = new RequestAuthImpl();
        requestAuth.setAuthType(AuthType.ONE_TIME_PASSWORD);
        requestAuth.setSiteType(siteType);
        requestAuth.setUserName(userName);
        requestAuth.setTarget(StringUtils.trimToNull(target));
        requestAuth.setNotificationType(channel);
        requestAuth.setEncodedUrl(generateToken());
        // The token must be set before hashing, because confirmOneTimePassword rehashes the entry
        // with getEncodedUrl as the salt.
        requestAuth.setAuthCode(hash(code, requestAuth.getEncodedUrl()));
        // E.g. a request at 10:00 with validMinutes 3 gives expiredAt 10:03, and a confirm at
        // exactly 10:03 is already too late.
        requestAuth.setExpiredAt(now.plusMinutes(validMinutes));
        requestAuth.setFailedCount(0);
        // The saved instance is kept and passed on, so the handlers and the template see the
        // persisted row.
        requestAuth = em.save(requestAuth, true);

        try {
            // Extension handlers get the first chance. The notify service is used only when no
            // handler reports HANDLED or HANDLED_STOP.
            if (!notifyByExtensionHandlers(requestAuth, channel, code)) {
                sendNotification(requestAuth, channel, code);
            }
        } catch (OneTimePasswordException e) {
            // a code that did not reach the user is no longer valid (the failed notification stays recorded)
            requestAuth.setExpiredAt(LocalDateTime.now());
            // OneTimePasswordException is checked and rollbackFor names only RuntimeException, so
            // the transaction still commits with this expiry. The new row stays as an expired
            // record.
            em.save(requestAuth, true);
            throw e;
        }
        return requestAuth;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = RuntimeException.class)
    public void confirmOneTimePassword(SiteType siteType, String userName, String otp) throws OneTimePasswordException {
        if (siteType == null || StringUtils.isBlank(userName)) {
            throw new OneTimePasswordException(OneTimePasswordErrorType.NOT_REQUESTED);
        }
        // Takes the pending request from a list ordered highest id first. A null result means
        // nothing is open for this user and site.
        RequestAuth requestAuth = CollectionUtil.getElement(findPendingRequests(siteType, userName));
        if (requestAuth == null) {
            throw new OneTimePasswordException(OneTimePasswordErrorType.NOT_REQUESTED);
        }
        // Rows closed by a newer request or by a failed send have expiredAt at or before now, so
        // they fail here.
        if (!requestAuth.getExpiredAt().isAfter(LocalDateTime.now())) {
            throw new OneTimePasswordException(OneTimePasswordErrorType.OPT_UNTILTIME);
        }
        int failedCount = requestAuth.getFailedCount() == null ? 0 : requestAuth.getFailedCount();
        // Once the limit is reached the code is not compared at all, so even the right code is
        // refused.
        if (failedCount >= maxFailedCount) {
            throw new OneTimePasswordException(OneTimePasswordErrorType.INPUT_LIMIT_EXCEED);
        }
        // Null becomes empty and all whitespace is removed, so "123 456" is checked as "123456".
        String entered = StringUtils.deleteWhitespace(StringUtils.defaultString(otp));
        byte[] expected = requestAuth.getAuthCode().getBytes(StandardCharsets.UTF_8);
        byte[] actual = hash(entered, requestAuth.getEncodedUrl()).getBytes(StandardCharsets.UTF_8);
        // An empty entry counts as a wrong one. Both hashes are lowercase hex of the same length
        // and are compared as bytes with MessageDigest.isEqual.
        if (entered.isEmpty() || !MessageDigest.isEqual(expected, actual)) {
            // The raised count is saved before throwing, and because the exception is checked it
            // is committed. With the default limit 5, the fourth failure (count 3 to 4) gives
            // WRONG_OTP and the fifth (4 to 5) gives INPUT_LIMIT_EXCEED.
            requestAuth.setFailedCount(failedCount + 1);
            em.save(requestAuth, true);
            throw new OneTimePasswordException(failedCount + 1 >= maxFailedCount
                    ? OneTimePasswordErrorType.INPUT_LIMIT_EXCEED : OneTimePasswordErrorType.WRONG_OTP);
        }
        // Setting confirmedAt takes the row out of findPendingRequests, so the same code can not
        // be confirmed twice.
        requestAuth.setConfirmedAt(LocalDateTime.now());
        em.save(requestAuth, true);
    }

    /**
     * @return the user's unconfirmed one time password requests, the latest first
     */
    protected List<RequestAuth> findPendingRequests(SiteType siteType, String userName) {
        // Expired rows are included, since only confirmedAt is filtered. The site and auth type
        // are matched by their type strings.
        List<RequestAuth> requests = new ArrayList<>(em.createQuery("SELECT r FROM " + RequestAuthImpl.class.getName()
                        + " r WHERE r.userName = :userName AND r.siteType = :siteType AND r.authType = :authType"
                        + " AND r.confirmedAt IS NULL", RequestAuth.class)
                .setParameter("userName", userName)
                .setParameter("siteType", siteType.getType())
                .setParameter("authType", AuthType.ONE_TIME_PASSWORD.getType())
                .getResultList());
        // Sorted in memory by id, highest first, because the query has no ORDER BY.
        requests.sort(Comparator.comparing(RequestAuth::getId).reversed());
        return requests;
    }

    /**
     * @return whether a handler sent the notification
     */
    protected boolean notifyByExtensionHandlers(RequestAuth requestAuth, NotificationType channel, String code) throws OneTimePasswordException {
        if (CollectionUtils.isEmpty(requestAuthExtensionHandlers)) {
            return false;
        }
        // Sorts a copy by ascending getPriority, leaving the injected list in its own order.
        List<AbstractRequestAuthExtensionHandler> handlers = new ArrayList<>(requestAuthExtensionHandlers);
        handlers.sort(Comparator.comparingInt(AbstractRequestAuthExtensionHandler::getPriority));
        // Every handler gets the same holder, with the row as the result and the row and the plain
        // code in the context map under REQUEST_AUTH and CODE.
        ExtensionResultHolder<RequestAuth> erh = new ExtensionResultHolder<>();
        erh.setResult(requestAuth);
        erh.getContextMap().put(AbstractRequestAuthExtensionHandler.REQUEST_AUTH, requestAuth);
        erh.getContextMap().put(AbstractRequestAuthExtensionHandler.CODE, code);
        for (AbstractRequestAuthExtensionHandler handler : handlers) {
            if (!handler.isEnabled()) {
                continue;
            }
            try {
                ExtensionResultStatusType status = handler.notifyRequestAuth(requestAuth.getAuthType(), channel, erh);
                // Any other status passes on to the next enabled handler. If none handles it, the
                // method returns false.
                if (ExtensionResultStatusType.HANDLED.equals(status) || ExtensionResultStatusType.HANDLED_STOP.equals(status)) {
                    return true;
                }
            } catch (RuntimeException e) {
                // A handler failure ends the loop and is reported as REQUEST_EXCEPTION, with no
                // fall back to the notify service.
                throw new OneTimePasswordException(OneTimePasswordErrorType.REQUEST_EXCEPTION, e);
            }
        }
        return false;
    }

    protected void sendNotification(RequestAuth requestAuth, NotificationType channel, String code) throws OneTimePasswordException {
        String name = null;
        String target = requestAuth.getTarget();
        // Only admin-site requests look up the user. The user supplies the recipient name and,
        // when no target was given, the phone number for SMS or the e-mail address for any other
        // channel.
        if (SiteType.ADMIN.equals(requestAuth.getSiteType()) && adminSecurityService != null) {
            AdminUser adminUser = adminSecurityService.readAdminUserByUserName(requestAuth.getUserName());
            if (adminUser != null) {
                name = adminUser.getName();
                if (target == null) {
                    target = NotificationType.SMS.equals(channel) ? adminUser.getPhoneNumber() : adminUser.getEmail();
                }
            }
        }
        // A blank or missing address means nothing can be sent; the caller then expires the row.
        if (StringUtils.isBlank(target)) {
            throw new OneTimePasswordException(OneTimePasswordErrorType.REQUEST_EXCEPTION);
        }
        // With no request context, the message carries a null site id.
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        AuthType authType = requestAuth.getAuthType();
        // The template alias comes from the auth type's template type and the channel, e.g.
        // oneTimePasswordSms. The auth type string is kept as the endpoint type.
        MessageDTO message = new MessageDTO(channel, brc == null ? null : brc.getCurrentSiteId())
                .withTemplateAlias(authType.getNotificationTemplateType().getTemplateAlias(channel))
                .withEndpointType(authType.getType())
                .withRecipient(new RecipientDTO(channel, name, target))
                .addModelMap("code", code)
                .addModelMap("userName", requestAuth.getUserName())
                .addModelMap("validMinutes", validMinutes)
                .addModelMap("expiredAt", requestAuth.getExpiredAt())
                .addModelMap("requestAuth", requestAuth);
        List<NotificationQueue> sent;
        try {
            sent = notifyService.notify(message);
        } catch (RuntimeException e) {
            throw new OneTimePasswordException(OneTimePasswordErrorType.REQUEST_EXCEPTION, e);
        }
        // Delivery counts as done only if at least one returned queue entry has STATUS_SENT. A
        // null or empty result, or entries with only other statuses, fails the request.
        for (NotificationQueue queue : CollectionUtils.emptyIfNull(sent)) {
            if (NotificationQueue.STATUS_SENT.equals(queue.getStatus())) {
                return;
            }
        }
        throw new OneTimePasswordException(OneTimePasswordErrorType.REQUEST_EXCEPTION);
    }

    protected String generateCode() {
        // E.g. codeLength 2 still yields 4 digits. Each digit is drawn from 0 to 9 on its own, so
        // leading zeros occur and the code must stay a string.
        int length = Math.max(codeLength, 4);
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    protected String generateToken() {
        // 24 random bytes encode to 32 URL-safe Base64 characters with no padding, and this value
        // becomes the row's salt.
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    protected String hash(String code, String salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Hashes "salt:code" as UTF-8. The result is 64 lowercase hex characters, which
            // confirmOneTimePassword compares with the stored authCode.
            byte[] hashed = digest.digest((salt + ":" + code).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hashed.length * 2);
            for (byte b : hashed) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-256, so this is not expected. Being
            // unchecked, this exception rolls back the surrounding transaction.
            throw new IllegalStateException(e);
        }
    }
}
