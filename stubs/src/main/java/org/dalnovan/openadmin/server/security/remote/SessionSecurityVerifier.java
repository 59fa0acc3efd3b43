/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.remote;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.springframework.stereotype.Service;

/**
 * The logged-in admin user is the one whose id the request context holds (the login interceptor puts it there),
 * or else the one whose id the HTTP session holds (for code that runs before the interceptor, e.g. servlet filters).
 */
@Service("blAdminSecurityRemoteService")
public class SessionSecurityVerifier implements SecurityVerifier {

    /** the HTTP session attribute that holds the id of the logged-in admin user */
    public static final String ADMIN_USER_ID_SESSION_ATTRIBUTE = "ADMIN_USER_ID";

    @Resource(name = "blAdminSecurityService")
    protected AdminSecurityService adminSecurityService;

    @Override
    public AdminUser getPersistentAdminUser() {
        Long adminUserId = getAdminUserId();
        return adminUserId == null ? null : adminSecurityService.readAdminUserById(adminUserId);
    }

    protected Long getAdminUserId() {
        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        if (context.getAdminUserId() != null) {
            return context.getAdminUserId();
        }
        HttpServletRequest request = context.getRequest();
        HttpSession session = request == null ? null : request.getSession(false);
        Object id = session == null ? null : session.getAttribute(ADMIN_USER_ID_SESSION_ATTRIBUTE);
        return id instanceof Long ? (Long) id : null;
    }
}
