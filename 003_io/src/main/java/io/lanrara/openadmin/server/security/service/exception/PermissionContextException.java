package io.lanrara.openadmin.server.security.service.exception;

/**
 * 캐시된 AdminPermissionContext 로 권한을 답할 수 없을 때 (예: 만들 때 관리자 권한 정보를 읽지 못한 경우).
 * 받는 쪽은 캐시를 지우고 다시 만든다.
 */
public class PermissionContextException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PermissionContextException(String message) {
        super(message);
    }

    public PermissionContextException(String message, Throwable cause) {
        super(message, cause);
    }
}
