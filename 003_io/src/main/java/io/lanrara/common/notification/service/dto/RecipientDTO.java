package io.lanrara.common.notification.service.dto;

import io.lanrara.common.notification.service.type.NotificationType;

import java.io.Serializable;

/**
 * Who a notification goes to: a name and the address of the channel (e-mail address or phone number).
 */
public class RecipientDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final NotificationType notificationType;
    private final String name;
    private final String target;

    public RecipientDTO(NotificationType notificationType, String name, String target) {
        this.notificationType = notificationType;
        this.name = name;
        this.target = target;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public String getName() {
        return name;
    }

    /**
     * The e-mail address or phone number
     */
    public String getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return name == null ? target : name + " <" + target + ">";
    }
}
