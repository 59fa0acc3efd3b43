/*
 * Persists how a notification reads on a channel: a unique alias it is looked up by, a subject and
 * inline content that NotifyServiceImpl renders, a template path used when the content is blank,
 * the template type and channel stored as strings, and an optional dedicated provider.
 * getNotificationType is not a plain getter: a dedicated provider's channel overrides the stored
 * one, and NotifyServiceImpl uses the result as the last fallback for a message's channel.
 */
package io.lanrara.common.notification.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.EnumTypeUtil;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_NOTIFICATION_TEMPLATE")
@Description(name = "Notification template", comment = "How a notification reads on a channel")
public class NotificationTemplateImpl implements NotificationTemplate {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "NotificationTemplate", columnName = "TEMPLATE_ID")
    protected Long id;

    @Column(name = "NAME")
    @Description(name = "Name")
    protected String name;

    /**
     * The unique constraint allows one row per alias; a blank alias is never looked up, since the
     * finder returns null for it.
     */
    @Column(name = "ALIAS", unique = true)
    @Description(name = "Alias", comment = "unique name senders look the template up by")
    protected String alias;

    /**
     * Rendered by the application's own template engine, and only when the content is blank and a
     * single such engine is available.
     */
    @Column(name = "TEMPLATE_PATH", length = 500)
    @Description(name = "Template path", comment = "template file rendered when there is no content")
    protected String templatePath;

    @Column(name = "TEMPLATE_TYPE")
    @Description(name = "Template type", comment = "NotificationTemplateType type")
    protected String notificationTemplateType;

    @Column(name = "NOTIFICATION_TYPE")
    @Description(name = "Channel", comment = "NotificationType type")
    protected String notificationType;

    /**
     * A Boolean that may be null; null is treated like false both here and when a provider is
     * chosen.
     */
    @Column(name = "IS_DEDICATE_PROVIDER")
    @Description(name = "Dedicated provider", comment = "send through the template's own provider")
    protected Boolean dedicateNotificationProvider = false;

    /**
     * Used for sending only while the dedicated flag is true and this provider is active;
     * otherwise the channel's first active provider is used.
     */
    @ManyToOne(targetEntity = NotificationProviderImpl.class)
    @JoinColumn(name = "PROVIDER_ID")
    @Description(name = "Provider")
    protected NotificationProvider notificationProvider;

    /**
     * Rendered as text with the message's values; a non-blank subject on the message replaces it
     * unrendered.
     */
    @Column(name = "SUBJECT", length = 1000)
    @Description(name = "Subject")
    protected String subject;

    /**
     * Rendered in HTML mode when the row's channel is EMAIL and in text mode otherwise.
     */
    @Column(name = "CONTENT")
    @Text
    @Description(name = "Content")
    protected String content;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(final String alias) {
        this.alias = alias;
    }

    @Override
    public String getTemplatePath() {
        return templatePath;
    }

    @Override
    public void setTemplatePath(final String templatePath) {
        this.templatePath = templatePath;
    }

    @Override
    public NotificationTemplateType getNotificationTemplateType() {
        return EnumTypeUtil.getEnumType(NotificationTemplateType.class, notificationTemplateType);
    }

    @Override
    public void setNotificationTemplateType(final NotificationTemplateType notificationTemplateType) {
        this.notificationTemplateType = EnumTypeUtil.getType(notificationTemplateType);
    }

    @Override
    public NotificationType getNotificationType() {
        // Example: stored channel EMAIL, dedicated true and a provider whose type maps to another
        // channel gives that other channel; with dedicated false or null, or a provider with no
        // channel, it gives EMAIL. The provider's active flag is not checked here, so an inactive
        // dedicated provider still sets the channel.
        if (Boolean.TRUE.equals(dedicateNotificationProvider) && notificationProvider != null
                && notificationProvider.getNotificationType() != null) {
            return notificationProvider.getNotificationType();
        }
        return EnumTypeUtil.getEnumType(NotificationType.class, notificationType);
    }

    @Override
    public void setNotificationType(final NotificationType notificationType) {
        this.notificationType = EnumTypeUtil.getType(notificationType);
    }

    @Override
    public Boolean getDedicateNotificationProvider() {
        return dedicateNotificationProvider;
    }

    @Override
    public void setDedicateNotificationProvider(final Boolean dedicateNotificationProvider) {
        this.dedicateNotificationProvider = dedicateNotificationProvider;
    }

    @Override
    public NotificationProvider getNotificationProvider() {
        return notificationProvider;
    }

    @Override
    public void setNotificationProvider(final NotificationProvider notificationProvider) {
        this.notificationProvider = notificationProvider;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public void setSubject(final String subject) {
        this.subject = subject;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(final String content) {
        this.content = content;
    }
}
