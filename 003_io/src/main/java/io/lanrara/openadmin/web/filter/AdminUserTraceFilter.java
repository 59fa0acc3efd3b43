/*
 * Records which admin user opens which admin section page, then passes the request down the chain.
 * For each request the URI is checked against SectionType; only for section URLs is the security
 * verifier asked for the persisted admin user, and that user and the URI go to the trace service.
 */
package io.lanrara.openadmin.web.filter;

import io.lanrara.common.web.filter.AbstractWebPageOncePerRequestFilter;
import io.lanrara.framework.admin.config.dto.SectionType;
import io.lanrara.openadmin.server.security.service.AdminUserTraceService;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.springframework.stereotype.Component;

@Component("rcmAdminUserTraceFilter")
public class AdminUserTraceFilter extends AbstractWebPageOncePerRequestFilter {

    @Resource(name="blAdminSecurityRemoteService")
    protected SecurityVerifier adminRemoteSecurityService;

    @Resource(name="rcmAdminUserTraceService")
    protected AdminUserTraceService adminUserTraceService;

    @Override
    public int getOrder() {
        return 1000000;
    }

    @Override
    protected void doWebPageFilter(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        // The trace is written before the chain continues, so it is recorded even if later
        // handling fails; a request with no stored admin user is passed on without a trace.
        String url = request.getRequestURI();
        if (SectionType.isSectionUrl(url)) {
            AdminUser adminUser = adminRemoteSecurityService.getPersistentAdminUser();
            if (adminUser != null) {
                adminUserTraceService.logTrace(adminUser, url);
            }
        }
        filterChain.doFilter(request, response);
    }
}
