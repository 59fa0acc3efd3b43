package io.lanrara.common.chat.service;

import io.lanrara.common.chat.domain.ChatMessage;
import io.lanrara.common.chat.domain.ChatMessageImpl;
import io.lanrara.common.chat.domain.ChatRoom;
import io.lanrara.common.chat.domain.ChatRoomAdminUserXref;
import io.lanrara.common.chat.domain.ChatRoomAdminUserXrefImpl;
import io.lanrara.common.chat.domain.ChatRoomImpl;
import io.lanrara.common.chat.service.dto.ChatQueryDTO;
import io.lanrara.common.chat.service.type.ChatRoomType;
import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 채팅방, 참여자, 메시지의 저장과 조회.
 * 관리자가 볼 수 있는 방은 참여한 (ChatRoomAdminUserXref 의 joiner 인) 방이고, 목록과 메시지는 id 내림차순으로 lastId 보다 작은 것부터 나눠 본다.
 */
@Service("rcmChatService")
public class ChatServiceImpl implements ChatService {

    protected static final String ROOM = ChatRoomImpl.class.getName();
    protected static final String MESSAGE = ChatMessageImpl.class.getName();
    protected static final String XREF = ChatRoomAdminUserXrefImpl.class.getName();

    /** 관리자가 참여한 방 r */
    protected static final String JOINED = " exists (select x.id from " + XREF + " x where x.chatRoom = r and x.joiner.id = :adminUserId) ";

    protected static final int DEFAULT_PAGE_SIZE = 10;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public ChatRoom createChatRoom() {
        return em.create(ChatRoom.class);
    }

    @Override
    public ChatMessage createChatMessage() {
        return em.create(ChatMessage.class);
    }

    @Override
    public ChatRoomAdminUserXref createChatRoomAdminUserXref() {
        return em.create(ChatRoomAdminUserXref.class);
    }

    @Override
    public ChatRoom findChatRoomById(final Long chatRoomId) {
        return chatRoomId == null ? null : em.find(ChatRoomImpl.class, chatRoomId);
    }

    @Override
    public ChatMessage findChatMessage(final Long chatMessageId) {
        return chatMessageId == null ? null : em.find(ChatMessageImpl.class, chatMessageId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ChatRoom save(final ChatRoom chatRoom) {
        boolean newRoom = chatRoom.getId() == null;
        if (newRoom) {
            em.persist(chatRoom);
        }
        // 메시지와 참여자는 방에서 cascade 되지 않으므로 새 것을 직접 저장한다.
        for (ChatMessage message : chatRoom.getChatMessages()) {
            if (message.getId() == null) {
                message.setChatRoom(chatRoom);
                em.persist(message);
            }
        }
        Map<Long, ChatRoomAdminUserXref> joined = new LinkedHashMap<>();
        List<ChatRoomAdminUserXref> duplicates = new ArrayList<>();
        for (ChatRoomAdminUserXref xref : chatRoom.getChatRoomAdminUserXrefs()) {
            if (xref.getId() != null && xref.getJoiner() != null) {
                joined.putIfAbsent(xref.getJoiner().getId(), xref);
            }
        }
        for (ChatRoomAdminUserXref xref : chatRoom.getChatRoomAdminUserXrefs()) {
            if (xref.getId() != null || xref.getJoiner() == null) {
                continue;
            }
            ChatRoomAdminUserXref existing = joined.get(xref.getJoiner().getId());
            if (existing != null) {
                // 한 관리자는 한 방에 한 번만 참여한다: 이미 참여했으면 읽은 위치만 옮긴다.
                if (xref.getLastReadMessageId() != null) {
                    existing.setLastReadMessageId(xref.getLastReadMessageId());
                    if (!em.contains(existing)) {
                        em.merge(existing);
                    }
                }
                duplicates.add(xref);
            } else {
                xref.setChatRoom(chatRoom);
                em.persist(xref);
                joined.put(xref.getJoiner().getId(), xref);
            }
        }
        chatRoom.getChatRoomAdminUserXrefs().removeAll(duplicates);
        ChatRoom saved = newRoom || em.contains(chatRoom) ? chatRoom : em.merge(chatRoom);
        em.flush();
        return saved;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ChatMessage save(final ChatMessage chatMessage) {
        boolean newMessage = chatMessage.getId() == null;
        ChatMessage saved = em.save(chatMessage, true);
        ChatRoom room = saved.getChatRoom();
        if (newMessage && room != null && em.contains(room) && !room.getChatMessages().contains(saved)) {
            room.getChatMessages().add(saved);
        }
        return saved;
    }

    @Override
    public List<ChatRoom> getChatRooms(final ChatQueryDTO query) {
        String jpql = "select r from " + ROOM + " r where" + JOINED
                + (query.getLastId() != null ? " and r.id < :lastId" : "") + " order by r.id desc";
        TypedQuery<ChatRoom> typed = em.createQuery(jpql, ChatRoom.class);
        typed.setParameter("adminUserId", query.getAdminUserId());
        if (query.getLastId() != null) {
            typed.setParameter("lastId", query.getLastId());
        }
        typed.setMaxResults(getPageSize(query.getPageSize()));
        return typed.getResultList();
    }

    @Override
    public Integer getTotalCountChatRooms(final Long adminUserId, final Long lastId) {
        return countRooms(adminUserId, lastId == null ? "" : " and r.id < :lastId", lastId);
    }

    @Override
    public Integer getPreviousCountChatRooms(final Long adminUserId, final Long lastId) {
        // 목록은 id 내림차순이고 lastId 의 방까지 앞 페이지에 나왔다.
        return lastId == null ? 0 : countRooms(adminUserId, " and r.id >= :lastId", lastId);
    }

    protected Integer countRooms(final Long adminUserId, final String condition, final Long lastId) {
        TypedQuery<Long> query = em.createQuery("select count(r) from " + ROOM + " r where" + JOINED + condition, Long.class);
        query.setParameter("adminUserId", adminUserId);
        if (lastId != null) {
            query.setParameter("lastId", lastId);
        }
        return query.getSingleResult().intValue();
    }

    @Override
    public ChatRoom checkExistChatRoom(final AdminUser sender, final List<Long> receivers) {
        if (sender == null || CollectionUtils.isEmpty(receivers)) {
            return null;
        }
        Set<Long> members = new HashSet<>(receivers);
        members.remove(null);
        members.add(sender.getId());

        // sender 가 참여한 일반 채팅방들의 참여자 (최근 방부터)
        List<Object[]> rows = em.createQuery("select x.chatRoom.id, x.joiner.id from " + XREF + " x where x.chatRoom.id in ("
                        + "select s.chatRoom.id from " + XREF + " s where s.joiner.id = :senderId"
                        + " and (s.chatRoom.chatRoomType = :normal or s.chatRoom.chatRoomType is null))"
                        + " order by x.chatRoom.id desc", Object[].class)
                .setParameter("senderId", sender.getId())
                .setParameter("normal", ChatRoomType.NORMAL.getType())
                .getResultList();
        Map<Long, Set<Long>> joinersByRoom = new LinkedHashMap<>();
        for (Object[] row : rows) {
            joinersByRoom.computeIfAbsent((Long) row[0], k -> new HashSet<>()).add((Long) row[1]);
        }
        for (Map.Entry<Long, Set<Long>> entry : joinersByRoom.entrySet()) {
            if (entry.getValue().equals(members)) {
                return findChatRoomById(entry.getKey());
            }
        }
        return null;
    }

    @Override
    public Integer getChatMessagesCount(final Long chatRoomId, final Long lastId) {
        TypedQuery<Long> query = em.createQuery("select count(m) from " + MESSAGE + " m where m.chatRoom.id = :roomId"
                + (lastId != null ? " and m.id < :lastId" : ""), Long.class);
        query.setParameter("roomId", chatRoomId);
        if (lastId != null) {
            query.setParameter("lastId", lastId);
        }
        return query.getSingleResult().intValue();
    }

    @Override
    public ChatMessage getLatestChatMessage(final Long chatRoomId) {
        List<ChatMessage> list = em.createQuery("select m from " + MESSAGE + " m where m.chatRoom.id = :roomId order by m.id desc", ChatMessage.class)
                .setParameter("roomId", chatRoomId)
                .setMaxResults(1)
                .getResultList();
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public Integer getUnreadMessageCount(final Long adminUserId, final ChatRoom chatRoom) {
        ChatRoomAdminUserXref xref = findXref(chatRoom == null ? null : chatRoom.getId(), adminUserId);
        if (xref == null) {
            return 0;
        }
        Long lastRead = xref.getLastReadMessageId();
        TypedQuery<Long> query = em.createQuery("select count(m) from " + MESSAGE + " m where m.chatRoom.id = :roomId"
                + " and m.writer.id <> :adminUserId" + (lastRead != null ? " and m.id > :lastRead" : ""), Long.class);
        query.setParameter("roomId", chatRoom.getId());
        query.setParameter("adminUserId", adminUserId);
        if (lastRead != null) {
            query.setParameter("lastRead", lastRead);
        }
        return query.getSingleResult().intValue();
    }

    @Override
    public boolean isNewMessage(final Long adminUserId, final ChatMessage message) {
        if (message == null || message.getChatRoom() == null) {
            return false;
        }
        if (message.getWriter() != null && Objects.equals(message.getWriter().getId(), adminUserId)) {
            // 자기가 쓴 메시지는 읽은 것이다.
            return false;
        }
        ChatRoomAdminUserXref xref = findXref(message.getChatRoom().getId(), adminUserId);
        if (xref == null) {
            return false;
        }
        return xref.getLastReadMessageId() == null || xref.getLastReadMessageId() < message.getId();
    }

    @Override
    public List<ChatMessage> getSearchChatMessages(final ChatQueryDTO query) {
        StringBuilder jpql = new StringBuilder("select m from " + MESSAGE + " m join m.chatRoom r where" + JOINED);
        String term = getLikeTerm(query.getSearchTerm());
        if (term != null) {
            jpql.append(" and (lower(m.title) like :term escape '!' or lower(m.message) like :term escape '!')");
        }
        if (query.getReceive() != null) {
            jpql.append(BooleanUtils.isTrue(query.getReceive()) ? " and m.writer.id <> :adminUserId" : " and m.writer.id = :adminUserId");
        }
        if (query.getLastId() != null) {
            jpql.append(" and m.id < :lastId");
        }
        jpql.append(" order by m.id desc");
        TypedQuery<ChatMessage> typed = em.createQuery(jpql.toString(), ChatMessage.class);
        typed.setParameter("adminUserId", query.getAdminUserId());
        if (term != null) {
            typed.setParameter("term", term);
        }
        if (query.getLastId() != null) {
            typed.setParameter("lastId", query.getLastId());
        }
        typed.setMaxResults(getPageSize(query.getPageSize()));
        return typed.getResultList();
    }

    @Override
    public Integer getSearchChatMessageCount(final Long adminUserId, final String searchTerm, final Long lastId) {
        String term = getLikeTerm(searchTerm);
        TypedQuery<Long> query = em.createQuery("select count(m) from " + MESSAGE + " m join m.chatRoom r where" + JOINED
                + (term != null ? " and (lower(m.title) like :term escape '!' or lower(m.message) like :term escape '!')" : "")
                + (lastId != null ? " and m.id < :lastId" : ""), Long.class);
        query.setParameter("adminUserId", adminUserId);
        if (term != null) {
            query.setParameter("term", term);
        }
        if (lastId != null) {
            query.setParameter("lastId", lastId);
        }
        return query.getSingleResult().intValue();
    }

    @Override
    public ChatRoomAdminUserXref getChatRoomAdminUserXref(final ChatRoom chatRoom, final AdminUser adminUser) {
        if (chatRoom == null || adminUser == null) {
            return null;
        }
        return findXref(chatRoom.getId(), adminUser.getId());
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void refreshChatRoomAdminUserXref(final AdminUser adminUser, final ChatMessage message) {
        if (adminUser == null || message == null || message.getChatRoom() == null) {
            return;
        }
        ChatRoomAdminUserXref xref = findXref(message.getChatRoom().getId(), adminUser.getId());
        if (xref != null && (xref.getLastReadMessageId() == null || xref.getLastReadMessageId() < message.getId())) {
            xref.setLastReadMessageId(message.getId());
            em.save(xref, true);
        }
    }

    protected ChatRoomAdminUserXref findXref(final Long chatRoomId, final Long adminUserId) {
        if (chatRoomId == null || adminUserId == null) {
            return null;
        }
        List<ChatRoomAdminUserXref> list = em.createQuery("select x from " + XREF + " x where x.chatRoom.id = :roomId"
                        + " and x.joiner.id = :adminUserId order by x.id", ChatRoomAdminUserXref.class)
                .setParameter("roomId", chatRoomId)
                .setParameter("adminUserId", adminUserId)
                .setMaxResults(1)
                .getResultList();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * like 조건 값 (%, _ 는 글자 그대로). 검색어가 없으면 null
     */
    protected String getLikeTerm(final String searchTerm) {
        if (StringUtils.isBlank(searchTerm)) {
            return null;
        }
        String escaped = searchTerm.trim().toLowerCase().replace("!", "!!").replace("%", "!%").replace("_", "!_");
        return "%" + escaped + "%";
    }

    protected int getPageSize(final Integer pageSize) {
        return pageSize == null || pageSize <= 0 ? DEFAULT_PAGE_SIZE : pageSize;
    }
}
