/*
 * Holds the outcome of a request as an HTTP-style status with type, message and detail text.
 * Constructors fill it from a plain message, an ErrorType or an exception, and the with* methods
 * then adjust it fluently. A fresh instance has status 200, so isError stays false until a non-2xx
 * status is set.
 */
package io.lanrara.common.exception.error;

import io.lanrara.common.exception.ErrorTypeException;

import java.io.Serializable;

/**
 * 처리 결과의 상태. status 는 HTTP status 로, 2xx 가 아니면 오류다.
 */
public class ErrorDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected int status = 200;
    protected String type;
    protected String message;
    protected String detailMessage;

    public ErrorDTO() {
    }

    public ErrorDTO(String message, int status) {
        this.message = message;
        this.status = status;
    }

    public ErrorDTO(ErrorType errorType) {
        // A null error type leaves the default status 200 and null texts, so the result does not
        // count as an error.
        if (errorType != null) {
            this.status = errorType.getStatus();
            this.type = errorType.getType();
            this.message = errorType.getTranslatedType();
        }
    }

    /**
     * {@link ErrorTypeException} 이면 그 오류 유형으로, 그 밖의 예외는 500 으로 만든다.
     */
    public ErrorDTO(Exception e) {
        // Only an ErrorTypeException that carries a non-null type takes that type's status. One
        // with a null type falls to the 500 branch, with its simple class name as the type.
        if (e instanceof ErrorTypeException && ((ErrorTypeException) e).getErrorType() != null) {
            ErrorType errorType = ((ErrorTypeException) e).getErrorType();
            this.status = errorType.getStatus();
            this.type = errorType.getType();
            this.message = errorType.getTranslatedType();
        } else {
            this.status = 500;
            this.type = e == null ? null : e.getClass().getSimpleName();
            // When the exception has no message, its fully qualified class name stands in, e.g.
            // java.lang.NullPointerException. A null exception still gives status 500, with null
            // type and message.
            this.message = e == null ? null : (e.getMessage() == null ? e.getClass().getName() : e.getMessage());
        }
    }

    public ErrorDTO withStatus(int status) {
        this.status = status;
        return this;
    }

    public ErrorDTO withMessage(String message) {
        this.message = message;
        return this;
    }

    public ErrorDTO withDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
        return this;
    }

    public boolean isError() {
        // Bounds check: 199 and 300 count as errors, while 200 through 299 do not.
        return status < 200 || status >= 300;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
