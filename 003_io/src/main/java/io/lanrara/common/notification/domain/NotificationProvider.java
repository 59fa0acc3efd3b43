package io.lanrara.common.notification.domain;

import io.lanrara.common.notification.service.type.NotificationProviderType;
import io.lanrara.common.notification.service.type.NotificationType;

import java.io.Serializable;
import java.util.Map;

/**
 * A service notifications are delivered through (a mail server, an SMS gateway), with its settings as named
 * attributes. An active provider of a channel delivers that channel's messages, unless a template names its own.
 */
public interface NotificationProvider extends Serializable {

    /** criteria the requests of the notification provider screen carry (an active provider's settings are checked) */
    String ADMIN_CRITERIA = "ADMIN_CRITERIA_NOTIFICATION_PROVIDER";

    Long getId();

    String getName();

    void setName(String name);

    NotificationProviderType getNotificationProviderType();

    void setNotificationProviderType(NotificationProviderType notificationProviderType);

    /**
     * @return the channel the provider serves (that of its type)
     */
    NotificationType getNotificationType();

    boolean isActive();

    void setActive(boolean active);

    /**
     * Lower goes first among the active providers of a channel
     */
    Integer getPriority();

    void setPriority(Integer priority);

    Map<String, String> getNotificationProviderAttrs();

    void setNotificationProviderAttrs(Map<String, String> notificationProviderAttrs);
}
