package io.lanrara.common.web.response;

import io.lanrara.common.exception.error.ErrorDTO;

/**
 * 처리 결과와 함께 오류 정보를 담는 응답
 */
public interface ResponseHolder {

    ErrorDTO getError();

    default boolean isError() {
        ErrorDTO error = getError();
        return error != null && error.isError();
    }
}
