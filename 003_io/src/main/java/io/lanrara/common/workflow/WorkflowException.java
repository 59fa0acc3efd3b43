package io.lanrara.common.workflow;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorType;

/**
 * A workflow (order / claim process) refused or failed a step. The message is the error's translated text,
 * which the admin action controllers show as is.
 */
public class WorkflowException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    public WorkflowException(ErrorType errorType) {
        super(errorType);
    }
}
