/*
 * Defines the two kinds of admin as EnumType instances that also implement the host's
 * AdminUserType interface, so the host can take them where it expects its own type.
 */
package io.lanrara.openadmin.server.security.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 관리자 유형. SUPER_ADMIN 은 권한과 관계없이 다른 관리자 정보를 조회/수정할 수 있다.
 */
public class AdminUserType extends EnumType<AdminUserType>
        implements org.dalnovan.openadmin.server.security.service.type.AdminUserType {

    private static final long serialVersionUID = 1L;

    public static final AdminUserType SUPER_ADMIN = new AdminUserType(1, "SUPER_ADMIN", "Super Admin");
    public static final AdminUserType ADMIN = new AdminUserType(2, "ADMIN", "Admin");

    public AdminUserType(int order, String type, String friendlyType) {
        super(order, type, friendlyType);
    }
}
