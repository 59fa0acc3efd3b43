/*
 * Declares factory methods that hand out new login-history and admin-user objects.
 */
package io.lanrara.openadmin.server.security.dao;

import io.lanrara.openadmin.server.security.domain.AdminUserLoginHistory;

import org.dalnovan.openadmin.server.security.domain.AdminUser;

public interface AdminLoginDao {

    AdminUserLoginHistory create();

    AdminUser createAdminUser();
}
