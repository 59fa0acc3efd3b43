package io.lanrara.common.notification.domain;

import java.io.Serializable;

/**
 * A notification sent automatically when an event (a webhook endpoint type, e.g. INQUIRY_REPLY) happens,
 * rendered with a template.
 */
public interface NotificationAutomate extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    /**
     * The event (WebhookEndpointType type) that triggers the notification
     */
    String getEndpointType();

    void setEndpointType(String endpointType);

    NotificationTemplate getNotificationTemplate();

    void setNotificationTemplate(NotificationTemplate notificationTemplate);

    boolean isActive();

    void setActive(boolean active);
}
