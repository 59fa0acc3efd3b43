/*
 * Declares the two chat room kinds, NORMAL with order 10 and SERVICE with order 20, as constants
 * of an EnumType subclass, each built from an order, code, display name, description and message
 * key.
 */
package io.lanrara.common.chat.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * <pre>
 * 채팅방종류 타입
 * </pre>
 */
public class ChatRoomType extends EnumType<ChatRoomType> {

    /**
     * 일반채팅
     */
    public static final ChatRoomType NORMAL = new ChatRoomType(10, "NORMAL", "Normal", "채팅", "normal");
    /**
     * 서비스채팅
     */
    public static final ChatRoomType SERVICE = new ChatRoomType(20, "SERVICE", "Service", "서비스 별 채팅", "service");

    @Override
    protected String getPrefix() {
        // Each instance reports this fixed message-key prefix to EnumType through the getPrefix
        // override.
        return "global.type.chat.room.type.";
    }

    /**
     * All five arguments pass unchanged to EnumType, and since the constructor is public, code
     * outside this class can create kinds beyond NORMAL and SERVICE.
     */
    public ChatRoomType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
