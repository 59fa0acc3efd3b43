/*
 * JPA entity for one chat room message: who wrote it, which room it belongs to, a title, body
 * text, a notice flag and the creation time. Joined-table inheritance means any subclass keeps its
 * own columns in a separate table joined on this id. Instances are cached read-write in the same
 * cache region that ChatRoom names. Reader records point back to a message and are deleted along
 * with it.
 */
package io.lanrara.common.chat.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.domain.AdminUserImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 채팅방의 메시지를 저장한다.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ADMIN_CHAT_MESSAGE")
@Description(name = "Admin 채팅 메시지", comment = "관리자도구에서 사용하는 채팅방의 실제 메시지 정보를 관리한다.")
@Cache(usage= CacheConcurrencyStrategy.READ_WRITE, region= ChatRoom.CACHE_REGION_NAME)
public class ChatMessageImpl implements ChatMessage {
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ChatMessage", columnName ="MSG_ID", allocationSize = 1)
    protected Long id;

    /**
     * Many messages can share one writer, and the ADMIN_USER_ID foreign key column is marked for
     * indexing.
     */
    @ManyToOne(targetEntity = AdminUserImpl.class)
    @JoinColumn(name = "ADMIN_USER_ID")
    @IndexField
    @Description(name = "AdminUser id", comment = "매핑된 AdminUser")
    protected AdminUser writer;

    /**
     * This side owns the room link, so setting this field is what writes ROOM_ID; many messages
     * can belong to one room.
     */
    @ManyToOne(targetEntity = ChatRoomImpl.class)
    @JoinColumn(name = "ROOM_ID")
    @IndexField
    @Description(name = "ChatRoom id", comment = "매핑된 ChatRoom")
    protected ChatRoom chatRoom;

    @Column(name = "TITLE")
    @Description(name = "제목", comment = "메시지 제목")
    protected String title;

    @Column(name = "MESSAGE")
    @Text
    protected String message;

    /**
     * New messages start as false, but setNotice stores whatever it is given, including null, so
     * callers of getNotice should allow for null.
     */
    @Column(name = "IS_NOTICE")
    @IndexField
    protected Boolean notice = false;

    /**
     * The column is written on insert only, so later updates to the entity leave the stored time
     * unchanged.
     */
    @Column(name = "CREATED_AT", updatable = false)
    @Description(name = "작성 일시", comment = "메시지를 작성한 시각 (처음 저장할 때 채워진다)")
    protected LocalDateTime createdAt;

    /**
     * The reader entity's chatMessage field owns the foreign key, so adding to this list alone
     * does not link a reader in the database. Deleting a message deletes its readers, and a reader
     * removed from this list is deleted as an orphan.
     */
    @OneToMany(targetEntity = ChatMessageReaderImpl.class, mappedBy = "chatMessage", orphanRemoval = true, cascade = CascadeType.REMOVE)
    protected List<ChatMessageReader> chatMessageReaders = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public AdminUser getWriter() {
        return writer;
    }

    @Override
    public ChatRoom getChatRoom() {
        return chatRoom;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Boolean getNotice() {
        return notice;
    }

    @Override
    public List<ChatMessageReader> getChatMessageReaders() {
        return chatMessageReaders;
    }

    /**
     * Unlike the other setters, this one is not declared by the ChatMessage interface, so callers
     * need the concrete type.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setWriter(final AdminUser writer) {
        this.writer = writer;
    }

    @Override
    public void setChatRoom(final ChatRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    @Override
    public void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public void setMessage(final String message) {
        this.message = message;
    }

    @Override
    public void setNotice(final Boolean notice) {
        this.notice = notice;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in this
     * entity.
     */
    @Override
    public void setChatMessageReaders(final List<ChatMessageReader> chatMessageReaders) {
        this.chatMessageReaders = chatMessageReaders;
    }
}
