/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.web;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dalnovan.openadmin.server.security.domain.AdminSection;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.dalnovan.openadmin.server.security.remote.SessionSecurityVerifier;
import org.dalnovan.openadmin.server.security.service.AdminLoginStep;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.dalnovan.openadmin.server.security.service.navigation.AdminNavigationService;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The admin login: a user name and password checked against the admin users. The logged-in user's id is kept in
 * the HTTP session. Every AdminLoginStep bean takes part (see there).
 */
@Controller("blAdminLoginController")
public class AdminLoginController {

    /** the session attribute with the address a not logged-in request asked for, opened after the login */
    public static final String TARGET_URL_SESSION_ATTRIBUTE = "ADMIN_LOGIN_TARGET_URL";

    public static final String BAD_CREDENTIALS_MESSAGE_KEY = "admin.login.failed.bad.credentials";

    @Resource(name = "blAdminSecurityService")
    protected AdminSecurityService adminSecurityService;

    @Resource
    protected MessageSource messageSource;

    @Resource(name = "blAdminNavigationService")
    protected AdminNavigationService adminNavigationService;

    @Resource(name = "blAdminSecurityRemoteService")
    protected SecurityVerifier securityVerifier;

    protected final ObjectProvider<AdminLoginStep> loginSteps;

    public AdminLoginController(ObjectProvider<AdminLoginStep> loginSteps) {
        this.loginSteps = loginSteps;
    }

    /** the admin's home: the first section of the admin's menu */
    @GetMapping("/")
    public String home() {
        for (AdminSection section : adminNavigationService.buildMenu(securityVerifier.getPersistentAdminUser()).getAdminSections()) {
            if (section.getUrl() != null) {
                return "redirect:" + section.getUrl();
            }
        }
        return "redirect:/change-password";
    }

    @GetMapping("/login")
    public String viewLogin(Model model) {
        return "login";
    }

    @PostMapping("/login")
    public String login(HttpServletRequest request, HttpServletResponse response, Model model,
            @RequestParam(value = "username", required = false) String username,
            @RequestParam(value = "password", required = false) String password) throws IOException {
        AdminUser adminUser = adminSecurityService.readAdminUserByUserName(username);
        if (!adminSecurityService.isPasswordValid(adminUser, password)) {
            if (adminUser != null) {
                adminUser.setLoginFailedCount(adminUser.getLoginFailedCount() + 1);
                adminSecurityService.saveAdminUser(adminUser);
            }
            loginSteps.orderedStream().forEach(step -> step.onLoginFailure(username));
            return showError(model, username, BAD_CREDENTIALS_MESSAGE_KEY, "Wrong user name or password.");
        }
        try {
            List<AdminLoginStep> steps = loginSteps.orderedStream().collect(Collectors.toList());
            for (AdminLoginStep step : steps) {
                step.beforeLogin(adminUser, request);
            }
        } catch (RuntimeException refused) {
            return showError(model, username, refused.getMessage(), "Login refused.");
        }
        if (adminUser.getLoginFailedCount() != 0) {
            adminUser.setLoginFailedCount(0);
            adminUser = adminSecurityService.saveAdminUser(adminUser);
        }
        HttpSession session = request.getSession(true);
        request.changeSessionId();
        String targetUrl = (String) session.getAttribute(TARGET_URL_SESSION_ATTRIBUTE);
        session.removeAttribute(TARGET_URL_SESSION_ATTRIBUTE);
        session.setAttribute(SessionSecurityVerifier.ADMIN_USER_ID_SESSION_ATTRIBUTE, adminUser.getId());
        loginSteps.orderedStream().forEach(step -> step.onLoginSuccess(username));
        // not through a "redirect:" view, which would put the new session id into the address
        response.sendRedirect(request.getContextPath() + (targetUrl == null ? "/" : targetUrl));
        return null;
    }

    /** chooses the site the admin works on (no id: every site), then goes back to the page it came from */
    @GetMapping("/current-site")
    public String chooseCurrentSite(HttpServletRequest request, @RequestParam(required = false) Long id) {
        request.getSession().setAttribute(AdminLoginInterceptor.CURRENT_SITE_SESSION_ATTRIBUTE, id);
        String referer = request.getHeader("Referer");
        return "redirect:" + (referer == null ? "/" : referer);
    }

    @RequestMapping(value = "/logout", method = {RequestMethod.GET, RequestMethod.POST})
    public String logout(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        if (session != null) {
            session.invalidate();
        }
        return "redirect:/login";
    }

    protected String showError(Model model, String username, String messageKey, String defaultMessage) {
        model.addAttribute("username", username);
        String message = messageKey == null ? defaultMessage
                : messageSource.getMessage(messageKey, null, messageKey, LocaleContextHolder.getLocale());
        if (BAD_CREDENTIALS_MESSAGE_KEY.equals(message)) {
            message = defaultMessage;
        }
        model.addAttribute("errorMessage", message);
        return "login";
    }
}
