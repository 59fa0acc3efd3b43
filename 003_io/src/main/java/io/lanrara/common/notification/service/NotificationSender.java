package io.lanrara.common.notification.service;

import io.lanrara.common.notification.domain.NotificationProvider;
import io.lanrara.common.notification.domain.NotificationQueue;

/**
 * Delivers rendered notifications through one kind of provider (a mail server, an SMS gateway).
 * NotifyService hands each message to the first Spring bean of this type that supports the chosen provider's
 * type; without one, the message stays in the queue as not delivered.
 */
public interface NotificationSender {

    /**
     * @param notificationProviderType the provider's NotificationProviderType type (e.g. SMTP, SMS_GATEWAY)
     * @return whether this sender delivers through providers of that type
     */
    boolean supports(String notificationProviderType);

    /**
     * Delivers one message (recipient, subject, content) with the provider's settings (its attributes).
     *
     * @throws Exception when the message could not be delivered; the message is then kept as failed
     */
    void send(NotificationProvider provider, NotificationQueue message) throws Exception;
}
