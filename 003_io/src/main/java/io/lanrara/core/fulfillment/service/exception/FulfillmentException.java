/*
 * Carries one FulfillmentErrorType to its superclass. performFulfillmentProcess throws it for
 * every refused step, which rolls back that step's transaction.
 */
package io.lanrara.core.fulfillment.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.core.fulfillment.service.type.FulfillmentErrorType;

/**
 * 배송 처리를 거절했다. 메시지는 오류 유형의 번역된 문구이다.
 */
public class FulfillmentException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    public FulfillmentException(FulfillmentErrorType errorType) {
        super(errorType);
    }
}
