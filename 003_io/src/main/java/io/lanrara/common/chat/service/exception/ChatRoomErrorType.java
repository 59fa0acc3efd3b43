/*
 * Error types for chat room handling; each pairs a code with English text, Korean text, a message
 * key and a status number returned by getStatus.
 */
package io.lanrara.common.chat.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

/**
 * 채팅방 처리 오류 타입
 */
public class ChatRoomErrorType extends EnumType<ChatRoomErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    /**
     * Status values use HTTP code numbers: 401 when no admin is logged in, 400 for missing
     * contents, receivers or room, and 403 for a room the admin has not joined.
     */
    public static final ChatRoomErrorType NO_ADMIN_USER = new ChatRoomErrorType("NO_ADMIN_USER", "No admin user", "로그인한 관리자 정보가 없습니다.", "no.admin.user", 401);
    public static final ChatRoomErrorType NO_CONTENTS = new ChatRoomErrorType("NO_CONTENTS", "Contents are required", "메시지 내용을 입력해 주세요.", "no.contents", 400);
    public static final ChatRoomErrorType NO_RECEIVERS = new ChatRoomErrorType("NO_RECEIVERS", "Receivers are required", "받는 사람을 선택해 주세요.", "no.receivers", 400);
    public static final ChatRoomErrorType NO_ROOM_ID = new ChatRoomErrorType("NO_ROOM_ID", "Chat room is not found", "채팅방이 없습니다.", "no.room.id", 400);
    public static final ChatRoomErrorType NO_READER = new ChatRoomErrorType("NO_READER", "Not a member of the chat room", "참여하지 않은 채팅방입니다.", "no.reader", 403);

    /**
     * Fixed for each constant when it is constructed.
     */
    private final int status;

    @Override
    protected String getPrefix() {
        // All of these error types share this prefix.
        return "global.type.chat.room.error.type.";
    }

    public ChatRoomErrorType(String type, String friendlyType, String description, String translateKey, int status) {
        // Every constant is given the same order, 100, whatever its type.
        super(100, type, friendlyType, description, translateKey);
        this.status = status;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
