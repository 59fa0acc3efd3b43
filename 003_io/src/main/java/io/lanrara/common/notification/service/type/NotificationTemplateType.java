package io.lanrara.common.notification.service.type;

import io.lanrara.common.enumeration.EnumType;

import org.apache.commons.lang3.StringUtils;

/**
 * The notifications the program itself sends. Each has one template per channel, found by its alias
 * (e.g. inquiryReplyEmail) and, when the template has no content of its own, rendered from its template path
 * (e.g. notification/email/inquiryReply). CUSTOM templates are named freely by the admin.
 */
public class NotificationTemplateType extends EnumType<NotificationTemplateType> {

    private static final long serialVersionUID = 1L;

    public static final NotificationTemplateType CUSTOM = new NotificationTemplateType(100, "CUSTOM", "Custom", "사용자 정의", "custom");
    public static final NotificationTemplateType INQUIRY_REPLY = new NotificationTemplateType(200, "INQUIRY_REPLY", "Inquiry reply", "문의 답변", "inquiry.reply");
    public static final NotificationTemplateType ADMIN_REQUEST = new NotificationTemplateType(300, "ADMIN_REQUEST", "Admin password request", "관리자 임시 비밀번호 발급", "admin.request");
    public static final NotificationTemplateType ONE_TIME_PASSWORD = new NotificationTemplateType(400, "ONE_TIME_PASSWORD", "One time password", "일회용 비밀번호", "one.time.password");

    @Override
    protected String getPrefix() {
        return "global.type.notification.template.type.";
    }

    public NotificationTemplateType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    /**
     * @return the alias of this notification's template for that channel, e.g. inquiryReplyEmail
     */
    public String getTemplateAlias(NotificationType notificationType) {
        String alias = toCamelCase(getType());
        return notificationType == null ? alias : alias + StringUtils.capitalize(toCamelCase(notificationType.getType()));
    }

    /**
     * @return the path of this notification's template file for that channel, e.g. notification/email/inquiryReply
     */
    public String getTemplatePath(NotificationType notificationType) {
        String channel = notificationType == null ? "common" : StringUtils.lowerCase(notificationType.getType());
        return "notification/" + channel + "/" + toCamelCase(getType());
    }

    private static String toCamelCase(String type) {
        StringBuilder sb = new StringBuilder();
        for (String part : StringUtils.split(StringUtils.lowerCase(type), '_')) {
            sb.append(sb.length() == 0 ? part : StringUtils.capitalize(part));
        }
        return sb.toString();
    }
}
