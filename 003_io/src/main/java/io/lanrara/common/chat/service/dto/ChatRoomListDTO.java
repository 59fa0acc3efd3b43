package io.lanrara.common.chat.service.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 관리자가 참여한 채팅방 목록 한 페이지 (방 id 내림차순, lastId 보다 작은 id 부터)
 */
@Getter
@Setter
public class ChatRoomListDTO {

    protected List<ChatRoomDTO> rooms = new ArrayList<>();

    /**
     * 이 페이지 마지막 방의 id: 다음 페이지를 요청할 때 lastId 로 보낸다
     */
    protected Long lastId;

    protected Integer pageSize;

    protected Integer totalCount;

    protected boolean hasNext;

    /**
     * 이 페이지 앞에 있는 방 수
     */
    protected Integer previousCount;

    protected Integer startNumber;

    protected Integer endNumber;
}
