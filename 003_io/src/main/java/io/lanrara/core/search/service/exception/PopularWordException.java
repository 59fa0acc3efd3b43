/*
 * Exception raised when a popular search word cannot be accepted, carrying one
 * PopularWordErrorType such as WORD_REQUIRED or DUPLICATED_WORD.
 */
package io.lanrara.core.search.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.core.search.service.type.PopularWordErrorType;

/**
 * 인기 검색어를 등록할 수 없다.
 */
public class PopularWordException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    public PopularWordException(PopularWordErrorType errorType) {
        super(errorType);
    }
}
