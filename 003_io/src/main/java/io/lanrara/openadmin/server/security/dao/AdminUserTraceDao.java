/*
 * Declares creation, saving and lookup of the newest trace record for an admin user.
 */
package io.lanrara.openadmin.server.security.dao;

import io.lanrara.openadmin.server.security.domain.AdminUserTrace;

import org.dalnovan.openadmin.server.security.domain.AdminUser;

public interface AdminUserTraceDao {

    AdminUserTrace create();

    AdminUserTrace save(AdminUserTrace trace);

    AdminUserTrace findLatestAdminUserTrace(AdminUser adminUser);
}
