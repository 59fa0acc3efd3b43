/*
 * Exception carrying one ChatRoomErrorType, handed unchanged to the ErrorTypeException
 * constructor.
 */
package io.lanrara.common.chat.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

public class ChatRoomException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    public ChatRoomException(ChatRoomErrorType errorType) {
        super(errorType);
    }
}
