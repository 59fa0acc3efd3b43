package io.lanrara.common.auth.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.notification.service.type.NotificationTemplateType;

/**
 * Why a user is asked to authenticate out of band, and which notification tells them.
 */
public class AuthType extends EnumType<AuthType> {

    private static final long serialVersionUID = 1L;

    /** an admin asked for a (temporary) password */
    public static final AuthType ADMIN_REQUEST = new AuthType(100, "ADMIN_REQUEST", "Admin request", "관리자 비밀번호 요청", "admin.request",
            NotificationTemplateType.ADMIN_REQUEST);
    /** a one time password (second factor) */
    public static final AuthType ONE_TIME_PASSWORD = new AuthType(200, "ONE_TIME_PASSWORD", "One time password", "일회용 비밀번호", "one.time.password",
            NotificationTemplateType.ONE_TIME_PASSWORD);

    private final NotificationTemplateType notificationTemplateType;

    @Override
    protected String getPrefix() {
        return "global.type.auth.type.";
    }

    public AuthType(int order, String type, String friendlyType, String description, String translateKey,
                    NotificationTemplateType notificationTemplateType) {
        super(order, type, friendlyType, description, translateKey);
        this.notificationTemplateType = notificationTemplateType;
    }

    /**
     * @return the notification that tells the user
     */
    public NotificationTemplateType getNotificationTemplateType() {
        return notificationTemplateType;
    }
}
