/*
 * Exception carrying an ErrorType; the grant services throw it, and getError wraps that type in a
 * new ErrorDTO on each call.
 */
package io.lanrara.core.offer.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.exception.error.ErrorType;

/**
 * 특전을 지급할 수 없다.
 */
public class AssignableOfferException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    public AssignableOfferException(ErrorType errorType) {
        super(errorType);
    }

    /**
     * 화면에 돌려줄 오류
     */
    public ErrorDTO getError() {
        return new ErrorDTO(getErrorType());
    }
}
