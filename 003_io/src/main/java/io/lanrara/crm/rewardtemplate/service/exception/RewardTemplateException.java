/*
 * Exception for reward template failures that carries a RewardTemplateErrorType and an optional
 * detail text added after the base message.
 */
package io.lanrara.crm.rewardtemplate.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

public class RewardTemplateException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    private final String detailMessage;

    public RewardTemplateException(RewardTemplateErrorType errorType) {
        this(errorType, null);
    }

    /**
     * @param detailMessage 오류 유형의 메시지 뒤에 덧붙일 설명
     */
    public RewardTemplateException(RewardTemplateErrorType errorType, String detailMessage) {
        super(errorType);
        this.detailMessage = detailMessage;
    }

    @Override
    public String getMessage() {
        if (detailMessage == null) {
            return super.getMessage();
        }
        // With the detail "id 5", the message becomes the base message followed by " (id 5)".
        // Without a detail, the base message is returned unchanged.
        return super.getMessage() + " (" + detailMessage + ")";
    }
}
