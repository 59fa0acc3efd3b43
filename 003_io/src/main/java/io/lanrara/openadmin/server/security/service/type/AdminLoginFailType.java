/*
 * Lists the five reasons a failed admin login is recorded with, as EnumType instances carrying an
 * order, a type key and a readable label.
 */
package io.lanrara.openadmin.server.security.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 관리자 로그인 실패 사유. 로그인 이력(AdminUserLoginHistory)에 남는다.
 */
public class AdminLoginFailType extends EnumType<AdminLoginFailType> {

    private static final long serialVersionUID = 1L;

    /**
     * Used by onLoginFailure for every failure the host reports.
     */
    public static final AdminLoginFailType BAD_CREDENTIALS = new AdminLoginFailType(1, "BAD_CREDENTIALS", "Wrong user name or password");
    /**
     * This reason and the next two are looked up from restriction check errors.
     */
    public static final AdminLoginFailType NOT_ALLOWED_IP_ADDR = new AdminLoginFailType(2, "NOT_ALLOWED_IP_ADDR", "Not allowed IP address");
    public static final AdminLoginFailType FAILED_COUNT_EXCEED = new AdminLoginFailType(3, "FAILED_COUNT_EXCEED", "Too many failed logins");
    public static final AdminLoginFailType PASSWORD_EXPIRED = new AdminLoginFailType(4, "PASSWORD_EXPIRED", "Password not changed for too long");
    /**
     * The fallback for any restriction error without its own entry.
     */
    public static final AdminLoginFailType OTP_FAILED = new AdminLoginFailType(5, "OTP_FAILED", "Two-factor authentication failed");

    public AdminLoginFailType(int order, String type, String friendlyType) {
        super(order, type, friendlyType);
    }
}
