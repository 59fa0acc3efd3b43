package io.lanrara.common.notification.service.type;

import io.lanrara.common.enumeration.EnumType;

import org.apache.commons.lang3.ArrayUtils;

/**
 * The kind of service a notification provider delivers through, the channel it serves, and the attributes a
 * provider of that kind must have before it can be active.
 */
public class NotificationProviderType extends EnumType<NotificationProviderType> {

    private static final long serialVersionUID = 1L;

    public static final NotificationProviderType SMTP = new NotificationProviderType(100, "SMTP", "SMTP", "SMTP 메일 서버", "smtp",
            NotificationType.EMAIL, "host", "port", "fromAddress");
    public static final NotificationProviderType SMS_GATEWAY = new NotificationProviderType(200, "SMS_GATEWAY", "SMS gateway", "문자 발송 서비스", "sms.gateway",
            NotificationType.SMS, "url", "apiKey", "senderNumber");

    private final NotificationType notificationType;
    private final String[] requiredAttributes;

    @Override
    protected String getPrefix() {
        return "global.type.notification.provider.type.";
    }

    public NotificationProviderType(int order, String type, String friendlyType, String description, String translateKey,
                                    NotificationType notificationType, String... requiredAttributes) {
        super(order, type, friendlyType, description, translateKey);
        this.notificationType = notificationType;
        this.requiredAttributes = requiredAttributes == null ? new String[0] : requiredAttributes;
    }

    /**
     * @return the channel the provider serves
     */
    public NotificationType getNotificationType() {
        return notificationType;
    }

    /**
     * @return the attribute names an active provider of this kind must fill
     */
    public String[] getRequiredAttributes() {
        return ArrayUtils.clone(requiredAttributes);
    }
}
