/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.service;

import java.util.List;
import java.util.Set;

import org.dalnovan.openadmin.server.security.domain.AdminPermission;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.service.type.PermissionType;

/**
 * Admin users, their passwords and what their permissions allow.
 */
public interface AdminSecurityService {

    AdminUser readAdminUserById(Long id);

    /**
     * @return the admin user whose login is userName, or null
     */
    AdminUser readAdminUserByUserName(String userName);

    List<AdminUser> readAllAdminUsers();

    /**
     * Stores the user. A clear-text password given through setUnencodedPassword is encoded into the password
     * and dates the password change; login records added to getAdminUserLoginHistories are stored too.
     *
     * @return the stored user
     */
    AdminUser saveAdminUser(AdminUser user);

    /**
     * Gives the user a new random password and stores it.
     *
     * @return the new password in clear text
     */
    String saveTemporaryPassword(AdminUser user);

    /**
     * @return whether rawPassword is the user's password
     */
    boolean isPasswordValid(AdminUser user, String rawPassword);

    AdminPermission readAdminPermissionById(Long id);

    /**
     * @return the permissions the user holds through roles, with the children of friendly permissions
     */
    Set<AdminPermission> getEffectivePermissions(AdminUser user);

    /**
     * @return whether a permission the user holds applies to this ceiling entity and allows the operation type
     */
    boolean isUserQualifiedForOperationOnCeilingEntity(AdminUser user, PermissionType permissionType, String ceilingEntityFullyQualifiedName);
}
