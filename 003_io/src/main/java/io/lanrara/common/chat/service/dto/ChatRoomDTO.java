package io.lanrara.common.chat.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 채팅방 하나: 참여자, 메시지 (최신순), 마지막 메시지 요약과 읽지 않은 메시지 수
 */
@Getter
@Setter
public class ChatRoomDTO implements ResponseHolder {

    protected ErrorDTO error = new ErrorDTO();

    protected Long chatRoomId;

    /**
     * 마지막 메시지의 제목
     */
    protected String roomName;

    protected List<ChatUserDTO> receivers = new ArrayList<>();

    protected List<ChatMessageDTO> messages = new ArrayList<>();

    /**
     * 방의 메시지 수
     */
    protected int totalCount;

    protected boolean newMessage;

    protected int newMessageCount;

    protected ChatUserDTO lastSender;

    protected LocalDateTime lastDate;
}
