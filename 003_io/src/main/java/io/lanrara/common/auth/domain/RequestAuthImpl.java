/*
 * JPA entity for one out-of-band authentication request in T_REQUEST_AUTH. It records the user and
 * site the request belongs to, the channel and address the code went to, the hash of the code, a
 * unique link token, the expiry, a count of wrong entries and the confirmation time. The three
 * enum-typed properties are stored as strings and converted through EnumTypeUtil in each getter
 * and setter. Checking expiry, counting failures and setting confirmedAt are left to callers; this
 * class only holds the values.
 */
package io.lanrara.common.auth.domain;

import io.lanrara.common.auth.service.type.AuthType;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.site.service.type.SiteType;
import io.lanrara.common.util.EnumTypeUtil;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REQUEST_AUTH")
@Description(name = "Authentication request", comment = "One time codes sent to users to authenticate out of band")
public class RequestAuthImpl implements RequestAuth {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "RequestAuth", columnName = "REQUEST_AUTH_ID")
    protected Long id;

    /**
     * Kept as a String column, not an enum mapping. Read and write it through getAuthType and
     * setAuthType so the stored text always comes from EnumTypeUtil.getType. SITE_TYPE and
     * NOTIFICATION_TYPE below work the same way.
     */
    @Column(name = "AUTH_TYPE", nullable = false)
    @Description(name = "Auth type", comment = "AuthType type")
    protected String authType;

    @Column(name = "SITE_TYPE", nullable = false)
    @Description(name = "Site type", comment = "SiteType type")
    protected String siteType;

    /**
     * The composite index over USER_NAME, SITE_TYPE and AUTH_TYPE, in that order, supports finding
     * one user's requests for a given site and auth type.
     */
    @Column(name = "USER_NAME", nullable = false)
    @IndexField(columnNames = {"USER_NAME", "SITE_TYPE", "AUTH_TYPE"})
    @Description(name = "User name", comment = "login name of the user")
    protected String userName;

    /**
     * Nullable, and stored as given with no check of whether it is an e-mail address or a phone
     * number.
     */
    @Column(name = "TARGET")
    @Description(name = "Target", comment = "e-mail address or phone number the code was sent to")
    protected String target;

    @Column(name = "NOTIFICATION_TYPE")
    @Description(name = "Channel", comment = "NotificationType type")
    protected String notificationType;

    /**
     * Non-null and holds only the hash, so checking a code means hashing the entered code the same
     * way and comparing the results.
     */
    @Column(name = "AUTH_CODE", nullable = false)
    @Description(name = "Code hash")
    protected String authCode;

    /**
     * Non-null and unique, so every request needs a fresh token; reusing one fails the unique
     * constraint on save.
     */
    @Column(name = "ENCODED_URL", nullable = false, unique = true)
    @Description(name = "Link token")
    protected String encodedUrl;

    /**
     * Non-null, so a request cannot be saved without an expiry time.
     */
    @Column(name = "EXPIRED_AT", nullable = false)
    @Description(name = "Expires at")
    protected LocalDateTime expiredAt;

    /**
     * Starts at 0 on a new object, but the column allows null and the setter accepts null.
     * getFailedCount returns whatever was loaded, null included.
     */
    @Column(name = "FAILED_COUNT")
    @Description(name = "Wrong entries")
    protected Integer failedCount = 0;

    /**
     * Stays null until a caller sets the time of a successful confirmation.
     */
    @Column(name = "CONFIRMED_AT")
    @Description(name = "Confirmed at")
    protected LocalDateTime confirmedAt;

    /**
     * With updatable = false the value is written on insert only, and later changes to it are not
     * saved.
     */
    @Column(name = "CREATED_AT", updatable = false)
    @Description(name = "Requested at")
    protected LocalDateTime createdAt;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public AuthType getAuthType() {
        // Converts the stored string on every call and keeps no cached enum.
        return EnumTypeUtil.getEnumType(AuthType.class, authType);
    }

    @Override
    public void setAuthType(final AuthType authType) {
        this.authType = EnumTypeUtil.getType(authType);
    }

    @Override
    public SiteType getSiteType() {
        return EnumTypeUtil.getEnumType(SiteType.class, siteType);
    }

    @Override
    public void setSiteType(final SiteType siteType) {
        this.siteType = EnumTypeUtil.getType(siteType);
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUserName(final String userName) {
        this.userName = userName;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public void setTarget(final String target) {
        this.target = target;
    }

    @Override
    public NotificationType getNotificationType() {
        return EnumTypeUtil.getEnumType(NotificationType.class, notificationType);
    }

    @Override
    public void setNotificationType(final NotificationType notificationType) {
        this.notificationType = EnumTypeUtil.getType(notificationType);
    }

    @Override
    public String getAuthCode() {
        return authCode;
    }

    @Override
    public void setAuthCode(final String authCode) {
        this.authCode = authCode;
    }

    @Override
    public String getEncodedUrl() {
        return encodedUrl;
    }

    @Override
    public void setEncodedUrl(final String encodedUrl) {
        this.encodedUrl = encodedUrl;
    }

    @Override
    public LocalDateTime getExpiredAt() {
        return expiredAt;
    }

    @Override
    public void setExpiredAt(final LocalDateTime expiredAt) {
        this.expiredAt = expiredAt;
    }

    @Override
    public Integer getFailedCount() {
        return failedCount;
    }

    @Override
    public void setFailedCount(final Integer failedCount) {
        this.failedCount = failedCount;
    }

    @Override
    public LocalDateTime getConfirmedAt() {
        return confirmedAt;
    }

    @Override
    public void setConfirmedAt(final LocalDateTime confirmedAt) {
        this.confirmedAt = confirmedAt;
    }
}
