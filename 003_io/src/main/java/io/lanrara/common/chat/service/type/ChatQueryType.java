package io.lanrara.common.chat.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * <pre>
 * 채팅 조회 범위 타입
 * </pre>
 */
public class ChatQueryType extends EnumType<ChatQueryType> {

    private static final long serialVersionUID = 1L;

    /**
     * 관리자가 참여한 채팅방 (방 목록, 그 방들의 메시지 검색)
     */
    public static final ChatQueryType ROOM = new ChatQueryType(10, "ROOM", "Room", "참여한 채팅방", "room");

    @Override
    protected String getPrefix() {
        return "global.type.chat.query.type.";
    }

    public ChatQueryType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
