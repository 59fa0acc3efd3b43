package io.lanrara.common.exception.error;

/**
 * 오류의 유형. EnumType 상수가 함께 구현한다.
 */
public interface ErrorType {

    /**
     * 오류 코드
     */
    String getType();

    /**
     * 사용자에게 보여줄 메시지
     */
    String getTranslatedType();

    /**
     * 응답의 HTTP status
     */
    default int getStatus() {
        return 400;
    }
}
