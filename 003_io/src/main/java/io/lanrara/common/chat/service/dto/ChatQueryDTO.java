package io.lanrara.common.chat.service.dto;

import io.lanrara.common.chat.service.type.ChatQueryType;

import lombok.Getter;
import lombok.Setter;

/**
 * 채팅방/메시지 조회 조건
 */
@Getter
@Setter
public class ChatQueryDTO {

    protected ChatQueryType chatQueryType;

    /**
     * 조회하는 관리자 (참여한 방만 본다)
     */
    protected Long adminUserId;

    /**
     * 이 id 보다 작은 것부터 (없으면 처음부터)
     */
    protected Long lastId;

    protected Integer pageSize;

    /**
     * 제목이나 내용에 들어 있는 말
     */
    protected String searchTerm;

    /**
     * 메시지: true 받은 것만, false 보낸 것만, null 모두
     */
    protected Boolean receive;
}
