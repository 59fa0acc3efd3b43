package io.lanrara.openadmin.server.security.domain.dto;

import io.lanrara.openadmin.server.security.service.exception.PermissionContextException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.dalnovan.openadmin.server.security.domain.AdminMenu;
import org.dalnovan.openadmin.server.security.domain.AdminPermission;
import org.dalnovan.openadmin.server.security.domain.AdminPermissionQualifiedEntity;
import org.dalnovan.openadmin.server.security.domain.AdminPermissionXref;
import org.dalnovan.openadmin.server.security.domain.AdminRole;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.service.type.PermissionType;

/**
 * 한 관리자의 메뉴와, 엔티티(상위 엔티티 클래스 이름) 별로 그 관리자가 가진 권한. 관리자 세션 동안 캐시된다.
 * <p>
 * 엔티티 별 권한은 관리자의 역할(role)이 가진 권한에서 만든다. friendly 권한(섹션 권한)은 그 하위 권한들로 풀어서 본다.
 * 한 엔티티에 여러 권한이 있으면 ALL 권한을 우선한다.
 */
public class AdminPermissionContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private final AdminUser adminUser;

    private final AdminMenu adminMenu;

    private final Map<String, AdminPermission> mappedAdminPermissions = new HashMap<>();

    private final RuntimeException failure;

    public AdminPermissionContext(AdminUser adminUser, AdminMenu adminMenu) {
        this.adminUser = adminUser;
        this.adminMenu = adminMenu;
        RuntimeException buildFailure = null;
        try {
            if (adminUser != null) {
                for (AdminRole role : adminUser.getAllRoles()) {
                    for (AdminPermission permission : role.getAllPermissions()) {
                        if (permission.isFriendly()) {
                            for (AdminPermissionXref xref : permission.getChildPermissionXrefs()) {
                                mapPermission(xref.getChildAdminPermission());
                            }
                        } else {
                            mapPermission(permission);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            // 관리자 권한 정보를 읽지 못함 (예: 세션이 닫힌 뒤 lazy loading)
            mappedAdminPermissions.clear();
            buildFailure = e;
        }
        this.failure = buildFailure;
    }

    private void mapPermission(AdminPermission permission) {
        if (permission == null || permission.getType() == null) {
            return;
        }
        for (AdminPermissionQualifiedEntity entity : permission.getQualifiedEntities()) {
            String ceilingClassName = entity.getCeilingEntityFullyQualifiedName();
            AdminPermission mapped = mappedAdminPermissions.get(ceilingClassName);
            if (mapped == null || (!PermissionType.ALL.equals(mapped.getType()) && PermissionType.ALL.equals(permission.getType()))) {
                mappedAdminPermissions.put(ceilingClassName, permission);
            }
        }
    }

    public AdminUser getAdminUser() {
        return adminUser;
    }

    public AdminMenu getAdminMenu() {
        checkUsable();
        return adminMenu;
    }

    /**
     * @param ceilingClassName 상위 엔티티 클래스 이름
     * @return 그 엔티티에 대해 관리자가 가진 권한 (ALL 우선), 없으면 null
     * @throws PermissionContextException 권한 정보를 만들지 못한 context 인 경우
     */
    public AdminPermission getMappedAdminPermission(String ceilingClassName) {
        checkUsable();
        return mappedAdminPermissions.get(ceilingClassName);
    }

    private void checkUsable() {
        if (failure != null) {
            throw new PermissionContextException("Admin permissions of admin user " + (adminUser == null ? null : adminUser.getId())
                    + " could not be read", failure);
        }
    }
}
