package io.lanrara.common.notification.domain;

import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.notification.service.type.NotificationType;

import java.io.Serializable;

/**
 * How one notification reads on one channel. The subject and content are Thymeleaf templates rendered with
 * the message's values (e.g. [[${adminUser.name}]]); without content, the template file at the template path is
 * rendered instead.
 */
public interface NotificationTemplate extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    /**
     * The unique name senders look the template up by
     */
    String getAlias();

    void setAlias(String alias);

    String getTemplatePath();

    void setTemplatePath(String templatePath);

    NotificationTemplateType getNotificationTemplateType();

    void setNotificationTemplateType(NotificationTemplateType notificationTemplateType);

    /**
     * The channel; when a provider is dedicated, the provider's channel
     */
    NotificationType getNotificationType();

    void setNotificationType(NotificationType notificationType);

    /**
     * Whether the template's messages go through its own provider rather than the channel's active one
     */
    Boolean getDedicateNotificationProvider();

    void setDedicateNotificationProvider(Boolean dedicateNotificationProvider);

    NotificationProvider getNotificationProvider();

    void setNotificationProvider(NotificationProvider notificationProvider);

    String getSubject();

    void setSubject(String subject);

    String getContent();

    void setContent(String content);
}
