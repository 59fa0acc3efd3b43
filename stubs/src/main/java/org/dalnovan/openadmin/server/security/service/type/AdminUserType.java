/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.service.type;

/**
 * The program's kind of admin user, as AdminUser.setAdminUserType takes it: the user keeps its code
 * (SUPER_ADMIN makes a super admin).
 */
public interface AdminUserType {

    String getType();
}
