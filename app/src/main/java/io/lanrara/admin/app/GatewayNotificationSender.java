/*
 * Sends queued notification messages through the message gateway for providers whose type is SMTP
 * or SMS_GATEWAY. supports names the provider types that apply. send passes the provider's type
 * string with the message's recipient, subject and content.
 */
package io.lanrara.admin.app;

import io.lanrara.common.notification.domain.NotificationProvider;
import io.lanrara.common.notification.domain.NotificationQueue;
import io.lanrara.common.notification.service.NotificationSender;
import io.lanrara.common.notification.service.type.NotificationProviderType;

import javax.annotation.Resource;

import org.dalnovan.common.gateway.MessageGateway;
import org.springframework.stereotype.Component;

/**
 * Delivers the program's e-mails (SMTP providers) and text messages (SMS_GATEWAY providers) through the host's
 * message gateway.
 */
@Component
public class GatewayNotificationSender implements NotificationSender {

    @Resource(name = "blMessageGateway")
    protected MessageGateway messageGateway;

    @Override
    public boolean supports(String notificationProviderType) {
        // equals is called on the enum's type string, so a null argument gives false instead of
        // throwing.
        return NotificationProviderType.SMTP.getType().equals(notificationProviderType)
                || NotificationProviderType.SMS_GATEWAY.getType().equals(notificationProviderType);
    }

    @Override
    public void send(NotificationProvider provider, NotificationQueue message) {
        // send does not call supports itself; the provider's type string reaches the gateway
        // unchanged.
        messageGateway.send(provider.getNotificationProviderType().getType(), message.getRecipient(), message.getSubject(),
                message.getContent());
    }
}
