package io.lanrara.common.auth.domain;

import io.lanrara.common.auth.service.type.AuthType;
import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.site.service.type.SiteType;

import java.time.LocalDateTime;

/**
 * One request to authenticate a user out of band: a one time code sent to the user (and a link token), valid
 * until it expires, is confirmed, or was entered wrong too often.
 */
public interface RequestAuth extends Historical {

    AuthType getAuthType();

    void setAuthType(AuthType authType);

    SiteType getSiteType();

    void setSiteType(SiteType siteType);

    /**
     * The login name of the user
     */
    String getUserName();

    void setUserName(String userName);

    /**
     * The address the code was sent to (e-mail address or phone number); blank means the user's own
     */
    String getTarget();

    void setTarget(String target);

    NotificationType getNotificationType();

    void setNotificationType(NotificationType notificationType);

    /**
     * Hash of the code (the code itself is never stored)
     */
    String getAuthCode();

    void setAuthCode(String authCode);

    /**
     * Random token that identifies the request in a link (e.g. /otp/validate/{encodedUrl})
     */
    String getEncodedUrl();

    void setEncodedUrl(String encodedUrl);

    LocalDateTime getExpiredAt();

    void setExpiredAt(LocalDateTime expiredAt);

    Integer getFailedCount();

    void setFailedCount(Integer failedCount);

    LocalDateTime getConfirmedAt();

    void setConfirmedAt(LocalDateTime confirmedAt);
}
