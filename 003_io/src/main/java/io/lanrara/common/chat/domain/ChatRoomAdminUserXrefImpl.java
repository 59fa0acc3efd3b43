/*
 * Maps room membership to T_ADMIN_CHAT_JOINER, one row per joiner record, linking the room through
 * ROOM_ID and two admin users through JOINER_ID and INVITER_ID. The last-read position is kept as
 * a bare message id rather than as a relation. Rows are cached in the shared chat region with
 * read-write concurrency.
 */
package io.lanrara.common.chat.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.domain.AdminUserImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 채팅방에 참여한 Admin User 정보를 관리한다.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ADMIN_CHAT_JOINER")
@Description(name = "Admin 채팅방 참여자", comment = "관리자도구에서 사용하는 채팅방에 참여한 Admin User 정보를 관리한다.")
@Cache(usage= CacheConcurrencyStrategy.READ_WRITE, region= ChatRoom.CACHE_REGION_NAME)
public class ChatRoomAdminUserXrefImpl implements ChatRoomAdminUserXref {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ChatRoomUserXrefId", columnName ="XREF_ID")
    protected Long id;

    @ManyToOne(targetEntity = ChatRoomImpl.class)
    @JoinColumn(name = "ROOM_ID")
    @IndexField
    @Description(name = "ChatRoom id", comment = "매핑된 ChatRoom")
    protected ChatRoom chatRoom;

    /**
     * joiner and inviter both target AdminUserImpl; their distinct join columns keep the two users
     * apart within one row.
     */
    @ManyToOne(targetEntity = AdminUserImpl.class)
    @JoinColumn(name = "JOINER_ID")
    @IndexField
    @Description(name = "AdminUser id", comment = "참여한 AdminUser 의 매핑 정보")
    protected AdminUser joiner;

    @ManyToOne(targetEntity = AdminUserImpl.class)
    @JoinColumn(name = "INVITER_ID")
    @Description(name = "Inviter id", comment = "이 Admin User 를 초대한 사람")
    protected AdminUser inviter;

    /**
     * A plain Long column rather than a ManyToOne, so it loads no message and JPA places no
     * foreign key on it. A value of 120 names the message whose MSG_ID is 120 as the one this
     * joiner last read. A new record holds null until setLastReadMessageId is called.
     */
    @Column(name = "LAST_READ_ID")
    @Description(name = "마지막으로 읽은 메시지 ID", comment = "이 정보를 가지고 어디까지 메시지를 읽었는지 확인할 수 있다.")
    protected Long lastReadMessageId;


    @Override
    public Long getId() {
        return id;
    }


    @Override
    public ChatRoom getChatRoom() {
        return chatRoom;
    }

    @Override
    public AdminUser getJoiner() {
        return joiner;
    }

    @Override
    public AdminUser getInviter() {
        return inviter;
    }

    @Override
    public Long getLastReadMessageId() {
        return lastReadMessageId;
    }

    /**
     * Declared in ChatRoomAdminUserXref, so unlike in the message entities the id setter here is
     * part of the interface.
     */
    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setChatRoom(final ChatRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    @Override
    public void setJoiner(final AdminUser joiner) {
        this.joiner = joiner;
    }

    @Override
    public void setInviter(final AdminUser inviter) {
        this.inviter = inviter;
    }

    @Override
    public void setLastReadMessageId(final Long lastReadMessageId) {
        this.lastReadMessageId = lastReadMessageId;
    }
}
