/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.service;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.openadmin.server.security.domain.AdminPermission;
import org.dalnovan.openadmin.server.security.domain.AdminPermissionImpl;
import org.dalnovan.openadmin.server.security.domain.AdminPermissionQualifiedEntity;
import org.dalnovan.openadmin.server.security.domain.AdminPermissionXref;
import org.dalnovan.openadmin.server.security.domain.AdminRole;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.domain.AdminUserImpl;
import org.dalnovan.openadmin.server.security.service.type.PermissionType;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Passwords are encoded with the program's "blAdminPasswordEncoder" bean (BCrypt when the program declares none).
 */
@Service("blAdminSecurityService")
public class AdminSecurityServiceImpl implements AdminSecurityService {

    private static final String TEMPORARY_PASSWORD_CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
    private static final int TEMPORARY_PASSWORD_LENGTH = 12;

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    protected final PasswordEncoder passwordEncoder;

    private final SecureRandom random = new SecureRandom();

    public AdminSecurityServiceImpl(@Qualifier("blAdminPasswordEncoder") ObjectProvider<PasswordEncoder> passwordEncoder) {
        this.passwordEncoder = passwordEncoder.getIfAvailable(() -> new BCryptPasswordEncoder(10));
    }

    @Override
    public AdminUser readAdminUserById(Long id) {
        return id == null ? null : em.find(AdminUserImpl.class, id);
    }

    @Override
    public AdminUser readAdminUserByUserName(String userName) {
        if (userName == null) {
            return null;
        }
        List<AdminUser> users = em.createQuery("SELECT u FROM " + AdminUserImpl.class.getName() + " u WHERE u.login = :login", AdminUser.class)
                .setParameter("login", userName)
                .getResultList();
        return users.isEmpty() ? null : users.get(0);
    }

    @Override
    public List<AdminUser> readAllAdminUsers() {
        return em.createQuery("SELECT u FROM " + AdminUserImpl.class.getName() + " u ORDER BY u.id", AdminUser.class).getResultList();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public AdminUser saveAdminUser(AdminUser user) {
        String unencodedPassword = user.getUnencodedPassword();
        if (unencodedPassword != null && !unencodedPassword.isEmpty()) {
            user.setPassword(passwordEncoder.encode(unencodedPassword));
            user.setLastPasswordChangedDate(LocalDateTime.now());
            user.setUnencodedPassword(null);
        }
        List<Object> newHistories = new ArrayList<>(user.getAdminUserLoginHistories());
        user.getAdminUserLoginHistories().clear();
        AdminUser saved;
        if (user.getId() == null) {
            em.persist(user);
            saved = user;
        } else {
            saved = em.merge(user);
        }
        for (Object history : newHistories) {
            if (!em.contains(history)) {
                em.persist(history);
            }
        }
        return saved;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public String saveTemporaryPassword(AdminUser user) {
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < TEMPORARY_PASSWORD_LENGTH; i++) {
            password.append(TEMPORARY_PASSWORD_CHARACTERS.charAt(random.nextInt(TEMPORARY_PASSWORD_CHARACTERS.length())));
        }
        user.setUnencodedPassword(password.toString());
        saveAdminUser(user);
        return password.toString();
    }

    @Override
    public boolean isPasswordValid(AdminUser user, String rawPassword) {
        return user != null && user.getPassword() != null && rawPassword != null
                && passwordEncoder.matches(rawPassword, user.getPassword());
    }

    @Override
    public AdminPermission readAdminPermissionById(Long id) {
        return id == null ? null : em.find(AdminPermissionImpl.class, id);
    }

    /**
     * Reads the user's roles and permissions anew when the given user was read by an entity manager that is gone.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public Set<AdminPermission> getEffectivePermissions(AdminUser user) {
        Set<AdminPermission> permissions = new HashSet<>();
        if (user == null) {
            return permissions;
        }
        AdminUser current = user.getId() == null || em.contains(user) ? user : em.find(AdminUserImpl.class, user.getId());
        if (current == null) {
            return permissions;
        }
        for (AdminRole role : current.getAllRoles()) {
            for (AdminPermission permission : role.getAllPermissions()) {
                permissions.add(permission);
                if (permission.isFriendly()) {
                    for (AdminPermissionXref xref : permission.getChildPermissionXrefs()) {
                        permissions.add(xref.getChildAdminPermission());
                    }
                }
            }
        }
        return permissions;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public boolean isUserQualifiedForOperationOnCeilingEntity(AdminUser user, PermissionType permissionType, String ceilingEntityFullyQualifiedName) {
        for (AdminPermission permission : getEffectivePermissions(user)) {
            if (permission.getType() == null || !permission.getType().allows(permissionType)) {
                continue;
            }
            for (AdminPermissionQualifiedEntity entity : permission.getQualifiedEntities()) {
                if (entity.getCeilingEntityFullyQualifiedName().equals(ceilingEntityFullyQualifiedName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
