package io.lanrara.common.notification.domain.dto;

import io.lanrara.common.notification.service.dto.RecipientDTO;
import io.lanrara.common.notification.service.type.NotificationType;

/**
 * The older form of {@link io.lanrara.common.notification.service.dto.MessageDTO}: the recipient is given as
 * a bare address, on the message's own channel. NotifyService sends it like the newer form.
 */
public class MessageDTO extends io.lanrara.common.notification.service.dto.MessageDTO {

    private static final long serialVersionUID = 1L;

    public MessageDTO(NotificationType notificationType, Long siteId) {
        super(notificationType, siteId);
    }

    /**
     * @param target e-mail address or phone number, on this message's channel
     */
    public MessageDTO withRecipient(String target) {
        super.withRecipient(new RecipientDTO(getNotificationType(), null, target));
        return this;
    }

    @Override
    public MessageDTO withRecipient(RecipientDTO recipient) {
        super.withRecipient(recipient);
        return this;
    }

    @Override
    public MessageDTO withTemplateAlias(String templateAlias) {
        super.withTemplateAlias(templateAlias);
        return this;
    }

    @Override
    public MessageDTO withEndpointType(String endpointType) {
        super.withEndpointType(endpointType);
        return this;
    }

    @Override
    public MessageDTO withSubject(String subject) {
        super.withSubject(subject);
        return this;
    }

    @Override
    public MessageDTO addModelMap(String name, Object value) {
        super.addModelMap(name, value);
        return this;
    }
}
