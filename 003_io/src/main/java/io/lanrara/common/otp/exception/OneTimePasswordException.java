package io.lanrara.common.otp.exception;

/**
 * A one time password could not be sent or confirmed; the message is one of {@link OneTimePasswordErrorType}.
 */
public class OneTimePasswordException extends Exception {

    private static final long serialVersionUID = 1L;

    public OneTimePasswordException(String errorType) {
        super(errorType);
    }

    public OneTimePasswordException(String errorType, Throwable cause) {
        super(errorType, cause);
    }

    public String getErrorType() {
        return getMessage();
    }
}
