package io.lanrara.common.chat.service.dto;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ChatMessageDTO {

    protected Long chatMessageId;

    protected Long chatRoomId;

    protected String title;

    protected String contents;

    protected ChatUserDTO sender;

    protected LocalDateTime createdAt;

    /**
     * 조회한 관리자가 쓴 메시지인지
     */
    protected boolean owned;

    /**
     * 조회한 관리자가 아직 읽지 않은 메시지인지
     */
    protected boolean newMessage;
}
