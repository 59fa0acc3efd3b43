/*
 * Wraps a CreditErrorType, so callers of the credit services learn which check refused the
 * operation.
 */
package io.lanrara.core.credit.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.core.credit.domain.type.CreditErrorType;

/**
 * 적립금 입금/출금을 할 수 없다.
 */
public class CreditOperationException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    public CreditOperationException(CreditErrorType errorType) {
        super(errorType);
    }
}
