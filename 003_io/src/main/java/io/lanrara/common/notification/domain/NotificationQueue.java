package io.lanrara.common.notification.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.notification.service.type.NotificationType;

import java.time.LocalDateTime;

/**
 * One notification to one recipient, as rendered, with how its delivery went. A message that failed (or found
 * no provider or sender) stays here and can be sent again from the message queue screen.
 */
public interface NotificationQueue extends Historical {

    /** rendered and waiting for delivery */
    String STATUS_READY = "READY";
    /** delivered to the provider */
    String STATUS_SENT = "SENT";
    /** delivery failed; see the error message */
    String STATUS_FAILED = "FAILED";

    NotificationType getNotificationType();

    void setNotificationType(NotificationType notificationType);

    Long getSiteId();

    void setSiteId(Long siteId);

    String getTemplateAlias();

    void setTemplateAlias(String templateAlias);

    String getEndpointType();

    void setEndpointType(String endpointType);

    NotificationProvider getNotificationProvider();

    void setNotificationProvider(NotificationProvider notificationProvider);

    String getRecipientName();

    void setRecipientName(String recipientName);

    /**
     * E-mail address or phone number
     */
    String getRecipient();

    void setRecipient(String recipient);

    String getSubject();

    void setSubject(String subject);

    String getContent();

    void setContent(String content);

    /**
     * READY, SENT or FAILED
     */
    String getStatus();

    void setStatus(String status);

    String getErrorMessage();

    void setErrorMessage(String errorMessage);

    Integer getSendCount();

    void setSendCount(Integer sendCount);

    LocalDateTime getSentAt();

    void setSentAt(LocalDateTime sentAt);
}
