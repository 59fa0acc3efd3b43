package io.lanrara.common.chat.service.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 메시지 입력 폼. chatRoomId 가 없으면 receivers (AdminUser id) 에게 보내는 새 대화가 된다.
 */
@Getter
@Setter
public class ChatInputForm {

    protected Long chatRoomId;

    protected String title;

    protected String contents;

    protected List<Long> receivers = new ArrayList<>();
}
