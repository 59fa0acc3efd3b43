package io.lanrara.core.review.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.core.review.service.type.ReviewErrorType;

/**
 * 리뷰를 처리할 수 없다. 메시지는 오류 유형의 번역된 문구이다.
 */
public class ReviewException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    public ReviewException(ReviewErrorType errorType) {
        super(errorType);
    }
}
