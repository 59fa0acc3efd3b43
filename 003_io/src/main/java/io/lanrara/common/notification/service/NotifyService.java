package io.lanrara.common.notification.service;

import io.lanrara.common.notification.domain.NotificationQueue;
import io.lanrara.common.notification.service.dto.MessageDTO;

import java.util.List;

/**
 * Sends notifications: renders the message's template for each recipient, records each as a
 * {@link NotificationQueue} row, and delivers it through the channel's provider (see {@link NotificationSender}).
 */
public interface NotifyService {

    /**
     * Renders and delivers the message to each of its recipients.
     *
     * @return the recorded messages, one per recipient, with how their delivery went
     */
    List<NotificationQueue> notify(MessageDTO message);

    /**
     * Delivers a recorded message (again).
     *
     * @return the message with how its delivery went
     */
    NotificationQueue notify(NotificationQueue notificationQueue);
}
