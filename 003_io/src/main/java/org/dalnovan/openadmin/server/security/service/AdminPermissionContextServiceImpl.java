/*
 * Serves the admin menu and entity permissions from one AdminPermissionContext held in the local
 * cache under a fixed region and key. On a cache miss, getAdminPermissionContext loads the current
 * admin user, re-reads it by id, builds its menu and caches the result. Both public lookups try at
 * most twice. A PermissionContextException evicts the cached context so the second attempt
 * rebuilds it, and a second failure returns null.
 */
package org.dalnovan.openadmin.server.security.service;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;

import javax.annotation.Resource;

import org.dalnovan.openadmin.server.security.domain.AdminMenu;
import org.dalnovan.openadmin.server.security.domain.AdminPermission;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.domain.dto.AdminPermissionContext;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.dalnovan.openadmin.server.security.service.exception.PermissionContextException;
import org.dalnovan.openadmin.server.security.service.navigation.AdminNavigationService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AdminPermissionContextServiceImpl implements AdminPermissionContextService {

  @Resource(name = "blAdminSecurityRemoteService")
  protected SecurityVerifier adminRemoteSecurityService;
  @Autowired
  protected AdminNavigationService adminNavigationService;
  @Autowired
  protected AdminSecurityService adminSecurityService;
  @Autowired
  protected LocalCacheManager cacheManager;

  /**
   * A single constant key means one cached context entry in the blAdminPermissionValues region is
   * shared by every lookup through this class.
   */
  private static final String ADMIN_PERMISSION_CONTEXT_PARAM = "ADMIN_PERMISSION_CONTEXT_PARAM";

  @Override
  public AdminMenu getAdminMenu() {
    // On a context failure the cached context is evicted and rebuilt once more
    int retryCount = 0;
    while (retryCount < 2) {
      try {
        return getAdminPermissionContext().getAdminMenu();
      } catch (PermissionContextException e) {
        evictSessionCache();
        retryCount++;
      }
    }

    // Reached only after both attempts threw, so callers must handle null.
    return null;
  }

  @Override
  public AdminPermission getAdminPermission(String ceilingClassName) {
    // Normalized through PlatformSessionFactoryBuilderFactory before lookup, so the key used is
    // the ceiling entity class name rather than the raw argument.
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

    return null;
  }

  protected AdminPermissionContext getAdminPermissionContext() {
    // contains and get are separate calls, and the entry is cast back to AdminPermissionContext on
    // a hit.
    if (cacheManager.contains("blAdminPermissionValues", ADMIN_PERMISSION_CONTEXT_PARAM)) {
      return (AdminPermissionContext) cacheManager.get("blAdminPermissionValues", ADMIN_PERMISSION_CONTEXT_PARAM);
    }

    AdminUser adminUser = adminRemoteSecurityService.getPersistentAdminUser();
    // The user is re-read by id through AdminSecurityService, so the menu is built from that
    // loaded instance rather than from the one the verifier returned.
    adminUser = adminSecurityService.readAdminUserById(adminUser.getId());
    AdminMenu adminMenu = adminNavigationService.buildMenu(adminUser);
    AdminPermissionContext context = new AdminPermissionContext(adminUser, adminMenu);
    cacheManager.put("blAdminPermissionValues", ADMIN_PERMISSION_CONTEXT_PARAM, context);

    return context;
  }

  /**
   * Removes only the shared context entry, so the next getAdminPermissionContext call rebuilds it.
   */
  protected void evictSessionCache() {
    cacheManager.remove("blAdminPermissionValues", ADMIN_PERMISSION_CONTEXT_PARAM);
  }
}
