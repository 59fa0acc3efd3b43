package io.lanrara.common.notification.service;

import io.lanrara.common.notification.domain.NotificationProvider;
import io.lanrara.common.notification.domain.NotificationQueue;
import io.lanrara.common.notification.domain.NotificationTemplate;
import io.lanrara.common.notification.service.type.NotificationType;

import java.util.List;
import java.util.Map;

/**
 * Reads and saves notification templates, providers and queued messages.
 */
public interface NotificationService {

    NotificationTemplate findNotificationTemplateByAlias(String alias);

    NotificationProvider findNotificationProviderById(Long id);

    /**
     * @return the attributes of the provider (empty when there is no such provider)
     */
    Map<String, String> getNotificationProviderAttributes(Long providerId);

    /**
     * @return the active providers of a channel, the one to use first
     */
    List<NotificationProvider> findActiveNotificationProviders(NotificationType notificationType);

    NotificationQueue findNotificationQueueById(Long id);

    NotificationQueue saveNotificationQueue(NotificationQueue notificationQueue);
}
