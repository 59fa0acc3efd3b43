package io.lanrara.common.notification.service;

import io.lanrara.common.notification.domain.NotificationQueue;
import io.lanrara.common.notification.service.dto.MessageDTO;
import io.lanrara.common.notification.service.dto.RecipientDTO;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.notification.service.type.NotificationType;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Sends the program's own (reserved) notifications, whose templates are named by a {@link NotificationTemplateType},
 * from code that holds no NotifyService.
 */
@Component("rcmReservedNotificationHelper")
public class ReservedNotificationHelper {

    private static volatile NotifyService notifyService;

    @Resource(name = "rcmNotifyService")
    protected NotifyService injectedNotifyService;

    @PostConstruct
    protected void init() {
        notifyService = injectedNotifyService;
    }

    /**
     * Sends the reserved notification of that type, on that channel, to one recipient.
     *
     * @param templateType the notification; its template for the channel is used
     * @param name         the recipient's name
     * @param target       the e-mail address or phone number
     * @param siteId       the site the notification is sent for
     * @param endpointType the event the notification tells of (may be null)
     * @param vars         the values the template is rendered with
     * @return the recorded message(s)
     */
    public static List<NotificationQueue> sendToSpecifiedTarget(NotificationTemplateType templateType, NotificationType notificationType,
                                                                String name, String target, Long siteId, String endpointType,
                                                                Map<String, Object> vars) {
        if (notifyService == null) {
            throw new IllegalStateException("ReservedNotificationHelper is used before the notification service is ready");
        }
        MessageDTO message = new MessageDTO(notificationType, siteId)
                .withTemplateAlias(templateType.getTemplateAlias(notificationType))
                .withEndpointType(endpointType)
                .withRecipient(new RecipientDTO(notificationType, name, target));
        if (vars != null) {
            for (Map.Entry<String, Object> entry : vars.entrySet()) {
                message.addModelMap(entry.getKey(), entry.getValue());
            }
        }
        return notifyService.notify(message);
    }
}
