/*
 * Answers menu and per-entity permission questions for the signed-in admin user from a per-user
 * AdminPermissionContext kept in the local cache region "blAdminPermissionValues". Each public
 * call reloads the user. getAdminPermissionContext then returns the cached context, or builds one
 * from the user's navigation menu and stores it. If a read throws PermissionContextException, that
 * user's entry is evicted and the read is tried once more. A second failure yields null.
 */
package io.lanrara.openadmin.server.security.service;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;
import io.lanrara.openadmin.server.security.domain.dto.AdminPermissionContext;
import io.lanrara.openadmin.server.security.service.exception.PermissionContextException;

import javax.annotation.Resource;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.openadmin.server.security.domain.AdminMenu;
import org.dalnovan.openadmin.server.security.domain.AdminPermission;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.dalnovan.openadmin.server.security.service.navigation.AdminNavigationService;
import org.dalnovan.openadmin.server.security.service.type.PermissionType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service Implementation for {@link AdminPermissionContextService}
 *
 * <pre>
 * 1. io.lanrara.openadmin.server.security.service 패키지를 어플리케이션의 Base Packages 에 추가한다.
 * 2. @Resource(name = "rcmAdminPermissionContextService") AdminPermissionContextService adminPermissionContextService 로 주입하여 호출 가능
 * </pre>
 */
@Service("rcmAdminPermissionContextService")
public class AdminPermissionContextServiceImpl implements AdminPermissionContextService {

    /**
     * Supplies the currently signed-in admin user; getAdminUser then reloads that user by id
     * through adminSecurityService.
     */
    @Resource(name = "blAdminSecurityRemoteService")
    protected SecurityVerifier adminRemoteSecurityService;

    @Autowired
    protected AdminNavigationService adminNavigationService;

    @Autowired
    protected AdminSecurityService adminSecurityService;

    @Resource(name = "rcmLocalCacheManager")
    protected LocalCacheManager cacheManager;

    /**
     * Prefix of every cache key; getCacheKey appends "-" and the user id.
     */
    private static final String ADMIN_PERMISSION_CONTEXT_PARAM = "ADMIN_PERMISSION_CONTEXT_PARAM";

    @Override
    public AdminMenu getAdminMenu() {
        AdminUser adminUser = getAdminUser();
        // At most two attempts: after a failure the cached context is evicted, so the second
        // attempt runs on a freshly built one; if both throw, the loop ends and null is returned.
        int retryCount = 0;
        while (retryCount < 2) {
            try {
                return getAdminPermissionContext(adminUser).getAdminMenu();
            } catch (PermissionContextException e) {
                evictSessionCache(adminUser);
                retryCount++;
            }
        }
        return null;
    }

    @Override
    public AdminPermission getAdminPermission(String ceilingClassName) {
        // The argument is first turned into its ceiling entity class name, so the context is asked
        // with the normalized name rather than the raw one.
        ceilingClassName = PlatformSessionFactoryBuilderFactory.getCeilingEntityClassName(ceilingClassName);
        AdminUser adminUser = getAdminUser();
        // Same two-attempt evict-and-retry as getAdminMenu, with null after two failures.
        int retryCount = 0;
        while (retryCount < 2) {
            try {
                return getAdminPermissionContext(adminUser).getMappedAdminPermission(ceilingClassName);
            } catch (PermissionContextException e) {
                evictSessionCache(adminUser);
                retryCount++;
            }
        }
        return null;
    }

    @Override
    public boolean validateHasPermissions(String ceilingClassName, PermissionType... permissionTypes) {
        // A null or empty class name, or no permission types, counts as no permission and never
        // reaches the cache.
        if (StringUtils.isEmpty(ceilingClassName) || ArrayUtils.isEmpty(permissionTypes)) {
            return false;
        } else {
            AdminPermission permission = getAdminPermission(ceilingClassName);
            // Null from getAdminPermission, whether there is no mapping or both attempts failed,
            // means denied.
            if (permission == null) {
                return false;
            } else {
                // the host's PermissionType is no EnumType: the same rule, the permission's type is one of those asked for
                return ArrayUtils.contains(permissionTypes, permission.getType());
            }
        }
    }

    /**
     * cacheManager.get("blAdminPermissionValues", cacheKey) 로 부터 {@link AdminPermissionContext}
     * 캐싱된 값을 가져온다. 캐싱된 값이 존재하지 않는 경우 {@link AdminNavigationService} 를 활용하여 DB 로부터
     * 데이터를 조회하고 새로 구성된 값을 캐싱한다.
     *
     * @param adminUser AdminUser
     * @return AdminPermissionContext
     */
    protected AdminPermissionContext getAdminPermissionContext(AdminUser adminUser) {
        // For example, user id 42 gives the key "ADMIN_PERMISSION_CONTEXT_PARAM-42" in region
        // "blAdminPermissionValues".
        String cacheKey = getCacheKey(adminUser);
        if (cacheManager.contains("blAdminPermissionValues", cacheKey)) {
            return (AdminPermissionContext) cacheManager.get("blAdminPermissionValues", cacheKey);
        }
        // On a cache miss, the user's menu is built and wrapped with the user in a new context. It
        // is cached so later calls for the same id reuse it until evictSessionCache removes it.
        AdminMenu adminMenu = adminNavigationService.buildMenu(adminUser);
        AdminPermissionContext context = new AdminPermissionContext(adminUser, adminMenu);
        cacheManager.put("blAdminPermissionValues", cacheKey, context);
        return context;
    }

    protected void evictSessionCache(AdminUser adminUser) {
        // Removes only this user's entry, so the next getAdminPermissionContext call rebuilds it.
        cacheManager.remove("blAdminPermissionValues", getCacheKey(adminUser));
    }

    protected String getCacheKey(AdminUser adminUser) {
        return ADMIN_PERMISSION_CONTEXT_PARAM + "-" + adminUser.getId();
    }

    /**
     * 현재 접속한 admin user 정보를 가져온다.
     *
     * @return AdminUser
     */
    protected AdminUser getAdminUser() {
        // The user from the remote service is used only for its id; the returned object is the one
        // read by adminSecurityService.
        AdminUser adminUser = adminRemoteSecurityService.getPersistentAdminUser();
        adminUser = adminSecurityService.readAdminUserById(adminUser.getId());
        return adminUser;
    }
}
