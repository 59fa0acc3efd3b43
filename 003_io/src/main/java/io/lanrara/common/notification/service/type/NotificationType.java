/*
 * Defines the two channels a notification can go out through, EMAIL (order 100) and SMS (order
 * 200); other code builds template aliases and paths from their type strings.
 */
package io.lanrara.common.notification.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The channel a notification goes out through.
 */
public class NotificationType extends EnumType<NotificationType> {

    private static final long serialVersionUID = 1L;

    /**
     * The type string "EMAIL" becomes "Email" in template aliases (e.g. oneTimePasswordEmail) and
     * "email" in template paths.
     */
    public static final NotificationType EMAIL = new NotificationType(100, "EMAIL", "Email", "이메일", "email");
    public static final NotificationType SMS = new NotificationType(200, "SMS", "SMS", "문자", "sms");

    @Override
    protected String getPrefix() {
        return "global.type.notification.type.";
    }

    public NotificationType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
