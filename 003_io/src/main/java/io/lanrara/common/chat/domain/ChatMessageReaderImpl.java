/*
 * Maps each read record to its own row in T_ADMIN_CHAT_MESSAGE_READER, holding the message through
 * MSG_ID and the reading admin user through ADMIN_USER_ID. It owns the relation that
 * ChatMessageImpl.chatMessageReaders maps by the field name chatMessage. It is cached in the same
 * region as messages.
 */
package io.lanrara.common.chat.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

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
 * 채팅방의 메시지를 읽은 사람들에 대한 정보를 저장한다.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ADMIN_CHAT_MESSAGE_READER")
@Description(name = "Admin 채팅 메시지 확인", comment = "관리자도구에서 사용하는 채팅방의 메시지를 읽은 사람에 대한 정보를 저장한다.")
@Cache(usage= CacheConcurrencyStrategy.READ_WRITE, region= ChatRoom.CACHE_REGION_NAME)
public class ChatMessageReaderImpl implements ChatMessageReader {
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ChatMessageReader", columnName ="READER_ID")
    protected Long id;

    /**
     * This field is the owning side: its MSG_ID value is what links a row to a message, and
     * renaming it breaks the mappedBy in ChatMessageImpl.
     */
    @ManyToOne(targetEntity = ChatMessageImpl.class)
    @JoinColumn(name = "MSG_ID")
    @Description(name = "메시지 id", comment = "매핑된 ChatMessage")
    protected ChatMessage chatMessage;

    /**
     * Uses the same ADMIN_USER_ID column name as the message entity, but here it holds the reader,
     * not the writer.
     */
    @ManyToOne(targetEntity = AdminUserImpl.class)
    @JoinColumn(name = "ADMIN_USER_ID")
    @Description(name = "AdminUser id", comment = "매핑된 AdminUser")
    protected AdminUser reader;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    @Override
    public AdminUser getReader() {
        return reader;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setChatMessage(final ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    @Override
    public void setReader(final AdminUser reader) {
        this.reader = reader;
    }
}
