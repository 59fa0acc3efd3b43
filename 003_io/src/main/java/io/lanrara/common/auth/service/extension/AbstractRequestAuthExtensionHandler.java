package io.lanrara.common.auth.service.extension;

import io.lanrara.common.auth.domain.RequestAuth;
import io.lanrara.common.auth.service.type.AuthType;
import io.lanrara.common.notification.service.type.NotificationType;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

/**
 * Tells a user of an authentication request (see OneTimePasswordService). The request is in the holder's context
 * map under "requestAuth", the code under "code". A handler that sent the notification returns HANDLED; when
 * none does, the default notification is sent.
 */
public abstract class AbstractRequestAuthExtensionHandler implements ExtensionHandler {

    public static final String REQUEST_AUTH = "requestAuth";

    public static final String CODE = "code";

    public abstract ExtensionResultStatusType notifyRequestAuth(AuthType authType, NotificationType notificationType,
                                                                ExtensionResultHolder<RequestAuth> erh);

    /**
     * Lower runs first
     */
    public int getPriority() {
        return 0;
    }

    /**
     * @return the alias of the template that tells of that kind of request on that channel
     */
    protected String getTemplateAlias(NotificationType notificationType, AuthType authType) {
        return authType.getNotificationTemplateType().getTemplateAlias(notificationType);
    }

    /**
     * @return the event the notification tells of: the kind of request
     */
    protected String getEndpointType(NotificationType notificationType, AuthType authType) {
        return authType.getType();
    }
}
