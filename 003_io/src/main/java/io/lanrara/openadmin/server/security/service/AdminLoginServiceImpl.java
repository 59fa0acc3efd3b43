/*
 * Creates admin accounts, keeps a login history and mails login details for the admin security
 * module. registerAdminUser builds a user from the form and saves it through the shared security
 * service. The two login methods find a user by name and append a history entry, then save the
 * user. sendRequestMail issues a temporary password and emails it together with the current site's
 * login link. Every public method runs in a transaction on the same transaction manager, so each
 * read, change and save commits together.
 */
package io.lanrara.openadmin.server.security.service;

import io.lanrara.common.auth.service.type.AuthType;
import io.lanrara.common.notification.service.NotifyService;
import io.lanrara.common.notification.service.dto.MessageDTO;
import io.lanrara.common.notification.service.dto.RecipientDTO;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.openadmin.server.security.dao.AdminLoginDao;
import io.lanrara.openadmin.server.security.domain.AdminUserLoginHistory;
import io.lanrara.openadmin.server.security.service.dto.AdminRegisterForm;
import io.lanrara.openadmin.server.security.service.type.AdminLoginFailType;
import io.lanrara.openadmin.server.security.service.type.AdminUserType;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.openadmin.server.security.domain.AdminRole;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmAdminLoginService")
public class AdminLoginServiceImpl implements AdminLoginService {

    @Resource(name = "blAdminSecurityService")
    protected AdminSecurityService adminSecurityService;

    /**
     * Creates new admin user and login history instances before they are filled in and saved
     * through adminSecurityService.
     */
    @Resource(name = "rcmAdminLoginDao")
    protected AdminLoginDao adminLoginDao;

    @Resource(name = "rcmAdminModuleRegisterService")
    protected AdminModuleRegisterService adminModuleRegisterService;

    @Resource(name = "blSiteService")
    protected SiteService siteService;

    @Resource(name = "rcmNotifyService")
    protected NotifyService notifyService;

    @Override
    @Transactional("rcmTransactionManager")
    public AdminUser registerAdminUser(AdminRegisterForm registerForm) throws ServiceException {
        // Every registered user is a super admin, and the password is passed unencoded so the save
        // step can handle it.
        AdminUser adminUser = adminLoginDao.createAdminUser();
        adminUser.setAdminUserType(AdminUserType.SUPER_ADMIN);
        adminUser.setUnencodedPassword(registerForm.getPassword());
        adminUser.setEmail(registerForm.getEmail());
        adminUser.setName(registerForm.getName());
        adminUser.setLogin(registerForm.getUsername());
        adminUser.setPhoneNumber(registerForm.getPhoneNumber());
        AdminRole adminRole = adminModuleRegisterService.getDefaultAdminRoleCreateIfNull();
        // The default role is added to the user's roles before saving, so the user is stored
        // already linked to that role.
        adminUser.getAllRoles().add(adminRole);
        return adminSecurityService.saveAdminUser(adminUser);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void increaseFailLoginCount(String userName, AdminLoginFailType failType) {
        // An unknown user name is ignored without error, so nothing is recorded for it.
        AdminUser adminUser = adminSecurityService.readAdminUserByUserName(userName);
        if (adminUser != null) {
            AdminUserLoginHistory history = adminLoginDao.create();
            history.setAdminUser(adminUser);
            history.setAdminLoginFailType(failType);
            history.setSucceed(false);
            // The history is attached to the user's collection and then stored by saving the user,
            // not through the DAO. Each failed attempt adds one entry rather than changing a
            // counter.
            adminUser.getAdminUserLoginHistories().add(history);
            adminSecurityService.saveAdminUser(adminUser);
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void increaseSuccessLoginCount(String userName) {
        AdminUser adminUser = adminSecurityService.readAdminUserByUserName(userName);
        if (adminUser != null) {
            AdminUserLoginHistory history = adminLoginDao.create();
            history.setAdminUser(adminUser);
            // No fail type is set on success, so only failed entries carry a reason.
            history.setSucceed(true);
            adminUser.getAdminUserLoginHistories().add(history);
            adminSecurityService.saveAdminUser(adminUser);
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void sendRequestMail(AdminUser adminUser) {
        // This relies on a request context with a current site being bound to the calling thread.
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        Site site = brc.getSite();
        String url = site.getRepresentUrl();
        // The checks are exclusive, so one trailing slash is removed or the part from the first
        // '?' on is cut, never both. For example, "a/b/" becomes "a/b" and "a/b?x=1" becomes
        // "a/b", but "a/b/?x=1" becomes "a/b/".
        if (StringUtils.endsWith(url, "/")) {
            url = StringUtils.substringBeforeLast(url, "/");
        } else if (StringUtils.contains(url, "?")) {
            url = StringUtils.substringBefore(url, "?");
        }
        String siteUrl = url;
        // Trimming first keeps the base from ending in "/" before "/login" is added, except in the
        // "a/b/?x=1" case above.
        String linkUrl = url + "/login";
        // The temporary password is saved before the recipient check, so it is stored even when no
        // mail can be sent.
        String password = adminSecurityService.saveTemporaryPassword(adminUser);
        NotificationType notificationType = NotificationType.EMAIL;
        RecipientDTO recipient = getRecipientParam(adminUser);
        String linkName = site.getName() + " " + BLCMessageUtils.getMessage("password.login");
        // A user with no email gets a null recipient, and then no message is built or sent.
        if (recipient != null) {
            MessageDTO messageDTO = new MessageDTO(notificationType, brc.getCurrentSiteId()).withTemplateAlias(getTemplateAlias(notificationType, AuthType.ADMIN_REQUEST))
                    .withRecipient(recipient).withEndpointType(null)
                    .withSubject("[" + site.getName() + "] " + BLCMessageUtils.getMessage("password.request.mail.subject"))
                    .addModelMap("adminUser", adminUser)
                    .addModelMap("siteUrl", siteUrl)
                    .addModelMap("linkUrl", linkUrl)
                    .addModelMap("linkName", linkName)
                    .addModelMap("password", password)
                    .addModelMap("site", brc.getNonPersistentSite());
            notifyService.notify(messageDTO);
        }

    }
    /**
     * Builds an email recipient from the user's name and address. It returns null when the address
     * is null or empty, which is what sendRequestMail checks for.
     */
    protected RecipientDTO getRecipientParam(final AdminUser adminUser) {
        String recipientParam = adminUser.getEmail();
        if (StringUtils.isNotEmpty(recipientParam)) {
            return new RecipientDTO(NotificationType.EMAIL, adminUser.getName(), recipientParam);
        }
        return null;
    }

    /**
     * Finds the template through the auth type's notification template type for the given channel.
     * sendRequestMail passes the admin request auth type with email.
     */
    protected String getTemplateAlias(final NotificationType notificationType, final AuthType authType) {
        return authType.getNotificationTemplateType().getTemplateAlias(notificationType);
    }
}
