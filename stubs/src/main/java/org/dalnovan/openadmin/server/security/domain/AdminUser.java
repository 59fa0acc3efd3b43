/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.domain;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import org.dalnovan.common.media.domain.Media;
import org.dalnovan.openadmin.server.security.service.type.AdminUserType;

/**
 * A person who logs in to the admin.
 */
public interface AdminUser extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    /**
     * @return the user name typed on the login page
     */
    String getLogin();

    void setLogin(String login);

    /**
     * @return the encoded password
     */
    String getPassword();

    void setPassword(String password);

    /**
     * @return a new password in clear text, which AdminSecurityService.saveAdminUser encodes into the password
     */
    String getUnencodedPassword();

    void setUnencodedPassword(String unencodedPassword);

    String getEmail();

    void setEmail(String email);

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    /**
     * @return the user's picture, or null
     */
    Media getProfileImage();

    void setProfileImage(Media profileImage);

    /**
     * @param adminUserType the program's type of admin user; its type code is kept
     */
    void setAdminUserType(AdminUserType adminUserType);

    /**
     * @return the type code given through setAdminUserType
     */
    String getAdminUserTypeCode();

    /**
     * @return whether the type code is SUPER_ADMIN
     */
    boolean isSuperAdmin();

    /**
     * @return how many times in a row a wrong password was given for this user since the last login
     */
    int getLoginFailedCount();

    void setLoginFailedCount(int loginFailedCount);

    /**
     * @return when the password was last set, or null if never since the user was created without one
     */
    LocalDateTime getLastPasswordChangedDate();

    void setLastPasswordChangedDate(LocalDateTime lastPasswordChangedDate);

    /**
     * @return the client addresses this user may log in from (a segment may be *); empty for any address
     */
    List<String> getAllowedIpAddresses();

    void setAllowedIpAddresses(List<String> allowedIpAddresses);

    Set<AdminRole> getAllRoles();

    void setAllRoles(Set<AdminRole> allRoles);

    /**
     * @return login records the program adds (entities of its own); AdminSecurityService.saveAdminUser stores the
     *         new ones. The list holds only what was added since the user was read.
     */
    List<Object> getAdminUserLoginHistories();
}
