package io.lanrara.common.otp.exception;

/**
 * Why a one time password could not be sent or confirmed. Each value is the message of the
 * {@link OneTimePasswordException} and the end of the message key the login page shows
 * ("admin.login.failed.due.to." + value), so callers compare the exception's message with these values.
 */
public final class OneTimePasswordErrorType {

    /** the code was not the one sent */
    public static final String WRONG_OTP = "wrong.otp";
    /** the code expired before it was entered */
    public static final String OPT_UNTILTIME = "limit.time";
    /** the code was entered wrong too often */
    public static final String INPUT_LIMIT_EXCEED = "input.otp.limit.exceed";
    /** no code was asked for (or it was already used) */
    public static final String NOT_REQUESTED = "otp.not.requested";
    /** the code could not be sent (no recipient address, no delivery) */
    public static final String REQUEST_EXCEPTION = "otp.request.failed";
    /** anything else went wrong */
    public static final String UNKNOWN_EXCEPTION = "otp.failed";

    private OneTimePasswordErrorType() {
    }
}
