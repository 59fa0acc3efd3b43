/*
 * Sends a code and a validation link to an admin user when a request-auth flow asks for a
 * notification. notifyRequestAuth takes the RequestAuth from the holder's context map and loads
 * the admin user by its user name. It then trims the current site's URL, resolves an address
 * through getRecipientParam, and hands a MessageDTO to the notify service. It returns HANDLED when
 * a message was passed on and NOT_HANDLED when no address could be found.
 */
package io.lanrara.openadmin.server.security.service.extension;

import io.lanrara.common.auth.domain.RequestAuth;
import io.lanrara.common.auth.service.extension.AbstractRequestAuthExtensionHandler;
import io.lanrara.common.auth.service.type.AuthType;
import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.notification.service.NotifyService;
import io.lanrara.common.notification.service.dto.MessageDTO;
import io.lanrara.common.notification.service.dto.RecipientDTO;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.EnumTypeUtil;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.springframework.stereotype.Component;

@Component("rcmAdminLoginRequestExtensionHandler")
public class AdminLoginRequestExtensionHandler extends AbstractRequestAuthExtensionHandler {
    @Resource(name="rcmNotifyService")
    protected NotifyService notifyService;
    @Resource(name="blAdminSecurityService")
    protected AdminSecurityService adminSecurityService;
    @Override
    public ExtensionResultStatusType notifyRequestAuth(AuthType authType, NotificationType notificationType, ExtensionResultHolder<RequestAuth> erh) {

        // The caller must have put the RequestAuth into the context map under the key
        // "requestAuth".
        RequestAuth requestAuth = (RequestAuth) erh.getContextMap().get("requestAuth");
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();

        AdminUser adminUser = adminSecurityService.readAdminUserByUserName(requestAuth.getUserName());

        String encodedUrl = requestAuth.getEncodedUrl();
        Site site = brc.getNonPersistentSite();

        // With no site the URL is empty. A trailing slash is dropped so the link path joins
        // without a double slash: "host/" becomes "host". Otherwise any query part is cut:
        // "host?x=1" becomes "host".
        String siteUrl = site == null ? "" : StringUtils.defaultString(site.getRepresentUrl());
        if (StringUtils.endsWith(siteUrl, "/")) {
            siteUrl = StringUtils.substringBeforeLast(siteUrl, "/");
        } else if (StringUtils.contains(siteUrl, "?")) {
            siteUrl = StringUtils.substringBefore(siteUrl, "?");
        }

        // A null recipient means no address, so nothing is sent.
        RecipientDTO recipient = getRecipientParam(notificationType, requestAuth, adminUser);

        if (recipient != null) {
            // The template model gets the user, the trimmed site URL, a link of siteUrl +
            // "/otp/validate/" + encodedUrl, the site, the encoded URL and the value stored in the
            // context map under CODE.
            MessageDTO messageDTO = new MessageDTO(notificationType, brc.getCurrentSiteId())
                    .withTemplateAlias(getTemplateAlias(notificationType, authType)).withRecipient(recipient).withEndpointType(getEndpointType(notificationType, authType))
                    .addModelMap("adminUser", adminUser)
                    .addModelMap("siteUrl", siteUrl)
                    .addModelMap("linkUrl", siteUrl + "/otp/validate/" + encodedUrl)
                    .addModelMap("site", brc.getNonPersistentSite())
                    .addModelMap("encodedUrl", encodedUrl)
                    .addModelMap("code", erh.getContextMap().get(CODE));

            notifyService.notify(messageDTO);
            return ExtensionResultStatusType.HANDLED;
        } else {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
    }

    /**
     * An explicit, non-blank target on the request takes precedence. Otherwise EMAIL uses the
     * user's email and SMS the user's phone number, and any other type finds no address.
     */
    protected RecipientDTO getRecipientParam(NotificationType notificationType, RequestAuth requestAuth, AdminUser adminUser) {
        String recipientParam = null;
        if (StringUtils.isNotBlank(requestAuth.getTarget())) {
            recipientParam = requestAuth.getTarget();
        } else {
            if (EnumTypeUtil.equals((EnumType) notificationType, (EnumType) NotificationType.EMAIL)) {
                recipientParam = adminUser.getEmail();
            } else if (EnumTypeUtil.equals((EnumType) notificationType, (EnumType) NotificationType.SMS)) {
                recipientParam = adminUser.getPhoneNumber();
            }
        }

        // Returns null when the chosen address is null or empty, which notifyRequestAuth turns
        // into NOT_HANDLED.
        if (StringUtils.isNotEmpty(recipientParam)) {
            return new RecipientDTO(notificationType, adminUser.getName(), recipientParam);
        }

        return null;
    }
}
