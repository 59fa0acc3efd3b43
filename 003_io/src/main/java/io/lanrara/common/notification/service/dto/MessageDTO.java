package io.lanrara.common.notification.service.dto;

import io.lanrara.common.notification.service.type.NotificationType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A notification to send: the channel, the site it is sent for, the template (by alias), the recipients,
 * and the values the template is rendered with. The subject, when given, wins over the template's.
 */
public class MessageDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final NotificationType notificationType;
    private final Long siteId;
    private String templateAlias;
    private String endpointType;
    private String subject;
    private final List<RecipientDTO> recipients = new ArrayList<>();
    private final Map<String, Object> modelMap = new LinkedHashMap<>();

    public MessageDTO(NotificationType notificationType, Long siteId) {
        this.notificationType = notificationType;
        this.siteId = siteId;
    }

    public MessageDTO withTemplateAlias(String templateAlias) {
        this.templateAlias = templateAlias;
        return this;
    }

    public MessageDTO withRecipient(RecipientDTO recipient) {
        if (recipient != null) {
            recipients.add(recipient);
        }
        return this;
    }

    /**
     * @param endpointType the event the notification tells of (kept with the sent message)
     */
    public MessageDTO withEndpointType(String endpointType) {
        this.endpointType = endpointType;
        return this;
    }

    public MessageDTO withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public MessageDTO addModelMap(String name, Object value) {
        modelMap.put(name, value);
        return this;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public Long getSiteId() {
        return siteId;
    }

    public String getTemplateAlias() {
        return templateAlias;
    }

    public String getEndpointType() {
        return endpointType;
    }

    public String getSubject() {
        return subject;
    }

    public List<RecipientDTO> getRecipients() {
        return recipients;
    }

    public Map<String, Object> getModelMap() {
        return modelMap;
    }
}
