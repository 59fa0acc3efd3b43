/*
 * Serves the current admin user's menu and per-entity permissions from an AdminPermissionContext
 * held per user in the local cache region "blAdminPermissionValues". getAdminPermissionContext
 * looks up the user through the remote security verifier and returns the cached context when one
 * exists. Otherwise it reloads the user by id, builds the menu and caches a new context. Both
 * public accessors retry once when the context throws PermissionContextException, evicting that
 * user's entry in between so the second try rebuilds it; after two failures they return null.
 */
package io.lanrara.openadmin.server.security.service;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;
import io.lanrara.openadmin.server.security.service.exception.PermissionContextException;

import javax.annotation.Resource;

import org.dalnovan.openadmin.server.security.domain.AdminMenu;
import org.dalnovan.openadmin.server.security.domain.AdminPermission;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.domain.dto.AdminPermissionContext;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.dalnovan.openadmin.server.security.service.navigation.AdminNavigationService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("rcmAdminPermissionContextService")
public class AdminPermissionContextServiceImpl implements AdminPermissionContextService {

    @Resource(name = "blAdminSecurityRemoteService")
    protected SecurityVerifier adminRemoteSecurityService;

    @Autowired
    protected AdminNavigationService adminNavigationService;

    @Autowired
    protected AdminSecurityService adminSecurityService;

    @Resource(name = "rcmLocalCacheManager")
    protected LocalCacheManager cacheManager;

    private static final String ADMIN_PERMISSION_CONTEXT_PARAM = "ADMIN_PERMISSION_CONTEXT_PARAM";

    @Override
    public AdminMenu getAdminMenu() {
        int retryCount = 0;
        // At most two attempts: the first failure evicts the cached context, so the second call
        // builds a fresh one.
        while (retryCount < 2) {
            try {
                return getAdminPermissionContext().getAdminMenu();
            } catch (PermissionContextException e) {
                evictSessionCache();
                retryCount++;
            }
        }
        // Reached only when both attempts threw; callers must handle a null menu.
        return null;
    }

    @Override
    public AdminPermission getAdminPermission(String ceilingClassName) {
        // The name is swapped for its ceiling entity class name before lookup, so the permission
        // is looked up under that name.
        ceilingClassName = PlatformSessionFactoryBuilderFactory.getCeilingEntityClassName(ceilingClassName);
        int retryCount = 0;
        while (retryCount < 2) {
            try {
                return getAdminPermissionContext().getMappedAdminPermission(ceilingClassName);
            } catch (PermissionContextException e) {
                evictSessionCache();
                retryCount++;
            }
        }
        // Reached only when both attempts threw; callers must handle a null permission.
        return null;
    }

    protected AdminPermissionContext getAdminPermissionContext() {
        AdminUser adminUser = adminRemoteSecurityService.getPersistentAdminUser();
        String cacheKey = getCacheKey(adminUser);
        // The key is built from the user id, so each admin user has one cached context.
        if (cacheManager.contains("blAdminPermissionValues", cacheKey)) {
            return (AdminPermissionContext) cacheManager.get("blAdminPermissionValues", cacheKey);
        } else {
            // Only the id of the verifier's user is used; the full user is read again before the
            // menu is built from it.
            adminUser = adminSecurityService.readAdminUserById(adminUser.getId());
            AdminMenu adminMenu = adminNavigationService.buildMenu(adminUser);
            AdminPermissionContext context = new AdminPermissionContext(adminUser, adminMenu);
            cacheManager.put("blAdminPermissionValues", cacheKey, context);
            return context;
        }
    }

    /**
     * Removes the entry under the same key getAdminPermissionContext uses, so the next call
     * rebuilds the context.
     */
    protected void evictSessionCache() {
        AdminUser adminUser = adminRemoteSecurityService.getPersistentAdminUser();
        cacheManager.remove("blAdminPermissionValues", getCacheKey(adminUser));
    }

    private String getCacheKey(AdminUser adminUser) {
        // For example, id 42 gives "ADMIN_PERMISSION_CONTEXT_PARAM_42"; a null user gives a key
        // ending in "_null".
        return ADMIN_PERMISSION_CONTEXT_PARAM + "_" + (adminUser == null ? null : adminUser.getId());
    }
}
