/*
 * Exception that carries an InquiryErrorType, handed unchanged to ErrorTypeException.
 */
package io.lanrara.crm.inquiry.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.crm.inquiry.service.type.InquiryErrorType;

public class InquiryException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    public InquiryException(InquiryErrorType errorType) {
        super(errorType);
    }
}
