/*
 * Declares the chat message contract. Each message belongs to one room and has one writing admin
 * user. It carries a title, a body and a notice flag, plus the reader records that mark who has
 * read it.
 */
package io.lanrara.common.chat.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.util.List;

import org.dalnovan.openadmin.server.security.domain.AdminUser;

public interface ChatMessage extends Historical, SoftDelete {
    ChatRoom getChatRoom();

    void setChatRoom(ChatRoom chatRoom);

    AdminUser getWriter();

    void setWriter(AdminUser writer);

    List<ChatMessageReader> getChatMessageReaders();

    void setChatMessageReaders(List<ChatMessageReader> readers);

    /**
     * 메시지 제목 (채팅방 목록에서 방 이름으로도 보인다)
     */
    String getTitle();

    void setTitle(String title);

    String getMessage();

    void setMessage(String message);

    Boolean getNotice();

    void setNotice(Boolean notice);

    /**
     * Returns a fixed 90 unless an implementation overrides it, and ChatMessageImpl does not
     * override it.
     */
    default Integer getRemovalPeriodDays() {
        return 90;
    }
}
