/*
 * Serves the password request page and handles its form. It looks up the admin user by name, and
 * only when one is found does it set the current request's site to the default admin site and ask
 * the login service to send the request mail. The same view and message come back whether or not
 * the user exists.
 */
package io.lanrara.admin.app;

import javax.annotation.Resource;

import io.lanrara.common.site.service.type.SiteType;
import io.lanrara.openadmin.server.security.service.AdminLoginService;

import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The login page's "forgot password": the program's AdminLoginService mails the admin a temporary password,
 * on the admin site.
 */
@Controller
public class AdminPasswordRequestController {

    @Resource(name = "rcmAdminLoginService")
    protected AdminLoginService adminLoginService;

    @Resource(name = "blAdminSecurityService")
    protected AdminSecurityService adminSecurityService;

    @Resource(name = "blSiteService")
    protected SiteService siteService;

    @GetMapping("/login/password-request")
    public String viewPasswordRequest() {
        return "password-request";
    }

    @PostMapping("/login/password-request")
    public String requestPassword(@RequestParam String username, Model model) {
        AdminUser adminUser = adminSecurityService.readAdminUserByUserName(username);
        if (adminUser != null) {
            // The site is put on the request context before the mail is sent, so the send runs
            // with the default admin site as the request's site.
            BroadleafRequestContext.getBroadleafRequestContext().setSite(siteService.findDefaultSite(SiteType.ADMIN));
            adminLoginService.sendRequestMail(adminUser);
        }
        // The message is added on both paths, so the response does not show whether the user name
        // exists.
        model.addAttribute("message", "If the user exists, a temporary password is on its way to the user's mail.");
        return "password-request";
    }
}
