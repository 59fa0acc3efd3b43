/*
 * Runtime exception that carries an ErrorType and uses its translated text as the exception
 * message; ErrorDTO reads the type back to build a response.
 */
package io.lanrara.common.exception;

import io.lanrara.common.exception.error.ErrorType;

/**
 * {@link ErrorType} 을 담은 예외
 */
public class ErrorTypeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final transient ErrorType errorType;

    public ErrorTypeException(ErrorType errorType) {
        // A null error type gives a null message instead of failing during construction.
        super(errorType == null ? null : errorType.getTranslatedType());
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
