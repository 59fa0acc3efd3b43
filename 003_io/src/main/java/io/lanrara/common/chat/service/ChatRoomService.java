package io.lanrara.common.chat.service;

import io.lanrara.common.chat.service.dto.ChatInputForm;
import io.lanrara.common.chat.service.dto.ChatOperationResultDTO;
import io.lanrara.common.chat.service.dto.ChatRoomDTO;
import io.lanrara.common.chat.service.dto.ChatRoomListDTO;
import io.lanrara.common.chat.service.dto.ChatSearchResultDTO;
import io.lanrara.common.chat.service.dto.ChatUserDTO;

import java.util.List;

import org.dalnovan.openadmin.server.security.domain.AdminUser;

/**
 * 관리자 채팅 화면의 유스케이스: 방 목록, 방의 메시지, 메시지 검색, 새 대화, 메시지 추가
 */
public interface ChatRoomService {

    /**
     * 관리자가 참여한 채팅방 목록 (lastId 보다 작은 방 id 부터 pageSize 개)
     */
    ChatRoomListDTO getChatRooms(AdminUser adminUser, Long lastId, Integer pageSize);

    /**
     * 채팅방의 메시지. 참여하지 않은 방이면 오류를 담아 돌려준다.
     */
    ChatRoomDTO getChatMessages(AdminUser adminUser, Long chatRoomId, Long lastId, Integer pageSize);

    /**
     * 참여한 방들의 메시지 중 제목이나 내용에 search 가 들어 있는 것
     *
     * @param receive true 받은 것만, false 보낸 것만, null 모두
     */
    ChatSearchResultDTO getSearchChatMessages(AdminUser adminUser, Long lastId, Integer pageSize, String search, Boolean receive);

    /**
     * receivers 에게 새 대화를 보낸다. 같은 참여자의 방이 있으면 그 방에 더한다.
     */
    ChatOperationResultDTO create(AdminUser adminUser, ChatInputForm chatInputForm);

    /**
     * chatRoomId 의 방에 메시지를 더한다. (방 없이 receivers 만 있으면 create)
     */
    ChatOperationResultDTO addMessage(AdminUser adminUser, ChatInputForm chatInputForm);

    /**
     * 받는 사람으로 고를 수 있는 모든 관리자 (이름순)
     */
    List<ChatUserDTO> getAllUsers();

    /**
     * 관리자가 messageId 까지 읽은 것으로 기록한다.
     */
    void refreshChatRoomReader(AdminUser adminUser, Long messageId);
}
