package io.lanrara.openadmin.server.security.service;

import org.dalnovan.openadmin.server.security.domain.AdminMenu;
import org.dalnovan.openadmin.server.security.domain.AdminPermission;
import org.dalnovan.openadmin.server.security.service.type.PermissionType;

/**
 * Read access to admin menu and section permissions, including checking whether a section's
 * permission holds given permission types.
 */
public interface AdminPermissionContextService {

    /**
     * 관리자 전체 메뉴를 리턴합니다.
     */
    AdminMenu getAdminMenu();

    /**
     * 관리자 권한을 리턴합니다.
     */
    AdminPermission getAdminPermission(String section);

    /**
     * 관리자 권한이 넘어온 permissionType을 포함하고 있는지 검사합니다.
     *
     * @param section        - 특정 Section에 대한 AdminPermission
     * @param permissionType - 확인할 권한종류입니다.
     * @return true - 있으면
     */
    boolean validateHasPermissions(String section, PermissionType... permissionType);
}
