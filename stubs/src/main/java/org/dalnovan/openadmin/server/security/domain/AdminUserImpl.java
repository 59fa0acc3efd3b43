/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.domain;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.server.security.service.type.AdminUserType;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ADMIN_USER")
public class AdminUserImpl implements AdminUser, AdminMainEntity {

    private static final long serialVersionUID = 1L;

    public static final String SUPER_ADMIN_TYPE = "SUPER_ADMIN";

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ADMIN_USER_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    protected String name;

    @Column(name = "LOGIN", nullable = false, unique = true)
    protected String login;

    @Column(name = "PASSWORD")
    @AdminPresentation(fieldType = SupportedFieldType.PASSWORD)
    protected String password;

    @Column(name = "EMAIL")
    protected String email;

    @Column(name = "PHONE_NUMBER")
    protected String phoneNumber;

    @ManyToOne(targetEntity = MediaImpl.class)
    @JoinColumn(name = "PROFILE_IMAGE_ID")
    protected Media profileImage;

    @Column(name = "ADMIN_USER_TYPE")
    protected String adminUserType;

    @Column(name = "LOGIN_FAILED_COUNT")
    protected Integer loginFailedCount = 0;

    @Column(name = "LAST_PASSWORD_CHANGED_DATE")
    protected LocalDateTime lastPasswordChangedDate;

    /** comma separated */
    @Column(name = "ALLOWED_IP_ADDRESSES", length = 1000)
    protected String allowedIpAddresses;

    @ManyToMany(targetEntity = AdminRoleImpl.class)
    @AdminPresentation
    @JoinTable(name = "T_ADMIN_USER_ROLE_XREF",
            joinColumns = @JoinColumn(name = "ADMIN_USER_ID"),
            inverseJoinColumns = @JoinColumn(name = "ADMIN_ROLE_ID"))
    protected Set<AdminRole> allRoles = new HashSet<>();

    @Transient
    protected String unencodedPassword;

    @Transient
    protected List<Object> adminUserLoginHistories = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getLogin() {
        return login;
    }

    @Override
    public void setLogin(String login) {
        this.login = login;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getUnencodedPassword() {
        return unencodedPassword;
    }

    @Override
    public void setUnencodedPassword(String unencodedPassword) {
        this.unencodedPassword = unencodedPassword;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public Media getProfileImage() {
        return profileImage;
    }

    @Override
    public void setProfileImage(Media profileImage) {
        this.profileImage = profileImage;
    }

    @Override
    public void setAdminUserType(AdminUserType adminUserType) {
        this.adminUserType = adminUserType == null ? null : adminUserType.getType();
    }

    @Override
    public String getAdminUserTypeCode() {
        return adminUserType;
    }

    @Override
    public boolean isSuperAdmin() {
        return SUPER_ADMIN_TYPE.equals(adminUserType);
    }

    @Override
    public int getLoginFailedCount() {
        return loginFailedCount == null ? 0 : loginFailedCount;
    }

    @Override
    public void setLoginFailedCount(int loginFailedCount) {
        this.loginFailedCount = loginFailedCount;
    }

    @Override
    public LocalDateTime getLastPasswordChangedDate() {
        return lastPasswordChangedDate;
    }

    @Override
    public void setLastPasswordChangedDate(LocalDateTime lastPasswordChangedDate) {
        this.lastPasswordChangedDate = lastPasswordChangedDate;
    }

    @Override
    public List<String> getAllowedIpAddresses() {
        if (allowedIpAddresses == null || allowedIpAddresses.trim().isEmpty()) {
            return new ArrayList<>();
        }
        return Arrays.stream(allowedIpAddresses.split("[,\\s]+"))
                .filter(address -> !address.isEmpty())
                .collect(Collectors.toList());
    }

    @Override
    public void setAllowedIpAddresses(List<String> allowedIpAddresses) {
        this.allowedIpAddresses = allowedIpAddresses == null ? null : String.join(",", allowedIpAddresses);
    }

    @Override
    public Set<AdminRole> getAllRoles() {
        return allRoles;
    }

    @Override
    public void setAllRoles(Set<AdminRole> allRoles) {
        this.allRoles = allRoles;
    }

    @Override
    public List<Object> getAdminUserLoginHistories() {
        return adminUserLoginHistories;
    }

    @Override
    public String getMainEntityName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof AdminUser && id != null && id.equals(((AdminUser) other).getId());
    }

    @Override
    public int hashCode() {
        return AdminUser.class.hashCode();
    }
}
