package io.lanrara.common.chat.service;

import io.lanrara.common.chat.domain.ChatMessage;
import io.lanrara.common.chat.domain.ChatRoom;
import io.lanrara.common.chat.domain.ChatRoomAdminUserXref;
import io.lanrara.common.chat.service.dto.ChatQueryDTO;

import java.util.List;

import org.dalnovan.openadmin.server.security.domain.AdminUser;

/**
 * 채팅방, 참여자, 메시지의 저장과 조회
 */
public interface ChatService {

    ChatRoom createChatRoom();

    ChatMessage createChatMessage();

    ChatRoomAdminUserXref createChatRoomAdminUserXref();

    ChatRoom findChatRoomById(Long chatRoomId);

    ChatMessage findChatMessage(Long chatMessageId);

    /**
     * 방과 아직 저장되지 않은 메시지, 참여자를 저장한다. 한 관리자는 한 방에 한 번만 참여한다.
     */
    ChatRoom save(ChatRoom chatRoom);

    ChatMessage save(ChatMessage chatMessage);

    /**
     * 관리자가 참여한 방 (id 내림차순, lastId 보다 작은 것부터 pageSize 개)
     */
    List<ChatRoom> getChatRooms(ChatQueryDTO query);

    /**
     * 관리자가 참여한 방 수 (lastId 가 있으면 그보다 작은 id 의 방만)
     */
    Integer getTotalCountChatRooms(Long adminUserId, Long lastId);

    /**
     * lastId 보다 앞에 나오는 (id 가 더 큰) 참여한 방 수
     */
    Integer getPreviousCountChatRooms(Long adminUserId, Long lastId);

    /**
     * sender 와 receivers 가 (그리고 그들만) 참여한 일반 채팅방
     */
    ChatRoom checkExistChatRoom(AdminUser sender, List<Long> receivers);

    /**
     * 방의 메시지 수 (lastId 가 있으면 그보다 작은 id 만)
     */
    Integer getChatMessagesCount(Long chatRoomId, Long lastId);

    ChatMessage getLatestChatMessage(Long chatRoomId);

    /**
     * 관리자가 마지막으로 읽은 메시지 뒤에 다른 사람이 쓴 메시지 수
     */
    Integer getUnreadMessageCount(Long adminUserId, ChatRoom chatRoom);

    /**
     * 관리자가 아직 읽지 않은 (마지막으로 읽은 메시지보다 뒤의, 다른 사람이 쓴) 메시지인지
     */
    boolean isNewMessage(Long adminUserId, ChatMessage message);

    /**
     * 참여한 방의 메시지 중 제목이나 내용에 searchTerm 이 들어 있는 것 (id 내림차순)
     */
    List<ChatMessage> getSearchChatMessages(ChatQueryDTO query);

    Integer getSearchChatMessageCount(Long adminUserId, String searchTerm, Long lastId);

    /**
     * 관리자의 방 참여 정보 (참여하지 않았으면 null)
     */
    ChatRoomAdminUserXref getChatRoomAdminUserXref(ChatRoom chatRoom, AdminUser adminUser);

    /**
     * 관리자가 message 까지 읽은 것으로 기록한다.
     */
    void refreshChatRoomAdminUserXref(AdminUser adminUser, ChatMessage message);
}
