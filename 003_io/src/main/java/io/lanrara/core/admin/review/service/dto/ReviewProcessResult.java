/*
 * Carries the outcome of a review action as a success flag plus error details; the no-argument
 * constructor leaves it successful with an empty error, while the error constructor marks it
 * failed.
 */
package io.lanrara.core.admin.review.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

public class ReviewProcessResult implements ResponseHolder {

    protected ErrorDTO error = new ErrorDTO();
    protected boolean result = true;

    public ReviewProcessResult(ErrorDTO error) {
        this.error = error;
        this.result = false;
    }

    public ErrorDTO getError() {
        return error;
    }

    public boolean isResult() {
        return result;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setResult(final boolean result) {
        this.result = result;
    }

    public ReviewProcessResult() {
    }
}
