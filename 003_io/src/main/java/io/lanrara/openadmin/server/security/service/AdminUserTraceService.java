/*
 * Contract for recording the URLs an admin user visits and reading back the most recent one,
 * either for a given user or for the signed-in user.
 */
package io.lanrara.openadmin.server.security.service;

import org.dalnovan.openadmin.server.security.domain.AdminUser;

public interface AdminUserTraceService {

    void logTrace(AdminUser adminUser, String url);

    String getLatestTraceUrl();

    String getLatestTraceUrl(AdminUser adminUser);
}
