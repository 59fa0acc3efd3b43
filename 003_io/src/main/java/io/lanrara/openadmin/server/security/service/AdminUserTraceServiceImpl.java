/*
 * Stores admin user URL traces through AdminUserTraceDao and reads back the latest one. logTrace
 * creates, fills and saves a single trace inside an "rcmTransactionManager" transaction. The
 * no-argument getLatestTraceUrl takes the signed-in user from the remote security service and
 * delegates to the per-user lookup.
 */
package io.lanrara.openadmin.server.security.service;

import io.lanrara.openadmin.server.security.dao.AdminUserTraceDao;
import io.lanrara.openadmin.server.security.domain.AdminUserTrace;

import javax.annotation.Resource;

import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmAdminUserTraceService")
public class AdminUserTraceServiceImpl implements AdminUserTraceService {

    @Resource(name = "rcmAdminUserTraceDao")
    protected AdminUserTraceDao adminUserTraceDao;

    @Resource(name = "blAdminSecurityRemoteService")
    protected SecurityVerifier adminRemoteSecurityService;

    @Override
    @Transactional("rcmTransactionManager")
    public void logTrace(AdminUser adminUser, String url) {
        // The DAO supplies the new entity instance; it is saved only after the user and URL are
        // set.
        AdminUserTrace trace = adminUserTraceDao.create();
        trace.setAdminUser(adminUser);
        trace.setUrl(url);
        adminUserTraceDao.save(trace);
    }

    @Override
    public String getLatestTraceUrl() {
        // The user from the remote service is passed on as is, without being reloaded by id.
        AdminUser adminUser = adminRemoteSecurityService.getPersistentAdminUser();
        return getLatestTraceUrl(adminUser);
    }

    @Override
    public String getLatestTraceUrl(AdminUser adminUser) {
        AdminUserTrace trace = adminUserTraceDao.findLatestAdminUserTrace(adminUser);
        // A user with no recorded trace yields null rather than an exception.
        return (trace != null) ? trace.getUrl() : null;
    }
}
