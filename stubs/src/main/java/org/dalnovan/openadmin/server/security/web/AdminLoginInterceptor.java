/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.web;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.common.site.service.type.SiteType;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.remote.SessionSecurityVerifier;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Sends a request to a controller to the login page unless an admin user is logged in (the login, logout, error,
 * health check and registration routes are open; static resources are not controllers), and puts the logged-in admin user into
 * the request context for the request, with the admin site's theme.
 */
@Component("blAdminLoginInterceptor")
public class AdminLoginInterceptor implements HandlerInterceptor {

    /** routes open without a login: the path itself and what lies under it */
    protected static final List<String> OPEN_PATHS = Arrays.asList("/login", "/logout", "/register", "/error", "/health-check");

    /** the site the admin works on, chosen with GET /current-site?id=... (none: every site) */
    public static final String CURRENT_SITE_SESSION_ATTRIBUTE = "blCurrentSiteId";

    /** the admin's own site, whose theme is the request's theme */
    protected static final SiteType ADMIN_SITE_TYPE = () -> "ADMIN";

    @Resource(name = "blAdminSecurityService")
    protected AdminSecurityService adminSecurityService;

    @Resource(name = "blSiteService")
    protected SiteService siteService;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        context.setRequest(request);
        context.setAdmin(true);
        String localeCode = RequestContextUtils.getLocale(request).toString();
        context.setLocale(() -> localeCode);
        AdminUser adminUser = getLoggedInAdminUser(request);
        context.setAdminUserId(adminUser == null ? null : adminUser.getId());
        Object siteId = adminUser == null ? null : request.getSession().getAttribute(CURRENT_SITE_SESSION_ATTRIBUTE);
        if (siteId instanceof Long) {
            Site site = siteService.retrievePersistentSiteById((Long) siteId);
            context.setSite(site);
        }
        if (adminUser != null) {
            Site adminSite = siteService.findDefaultSite(ADMIN_SITE_TYPE);
            context.setTheme(adminSite == null ? null : adminSite.getTheme());
        }
        if (adminUser != null || !(handler instanceof HandlerMethod) || isOpen(request)) {
            return true;
        }
        if ("GET".equals(request.getMethod())) {
            String query = request.getQueryString();
            String target = request.getRequestURI().substring(request.getContextPath().length()) + (query == null ? "" : "?" + query);
            request.getSession(true).setAttribute(AdminLoginController.TARGET_URL_SESSION_ATTRIBUTE, target);
        }
        BroadleafRequestContext.setBroadleafRequestContext(null);
        response.sendRedirect(request.getContextPath() + "/login");
        return false;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        BroadleafRequestContext.setBroadleafRequestContext(null);
    }

    protected AdminUser getLoggedInAdminUser(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        Object id = session == null ? null : session.getAttribute(SessionSecurityVerifier.ADMIN_USER_ID_SESSION_ATTRIBUTE);
        if (!(id instanceof Long)) {
            return null;
        }
        AdminUser adminUser = adminSecurityService.readAdminUserById((Long) id);
        if (adminUser == null) {
            session.removeAttribute(SessionSecurityVerifier.ADMIN_USER_ID_SESSION_ATTRIBUTE);
        }
        return adminUser;
    }

    protected boolean isOpen(HttpServletRequest request) {
        String path = request.getRequestURI().substring(request.getContextPath().length());
        for (String open : OPEN_PATHS) {
            if (path.equals(open) || path.startsWith(open + "/")) {
                return true;
            }
        }
        return false;
    }
}
