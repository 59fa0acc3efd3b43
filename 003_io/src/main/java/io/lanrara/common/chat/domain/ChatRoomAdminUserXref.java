/*
 * Declares a membership record that links a room to the admin user who joined it, the admin user
 * who invited them, and the id of the last message they read.
 */
package io.lanrara.common.chat.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.io.Serializable;

import org.dalnovan.openadmin.server.security.domain.AdminUser;

public interface ChatRoomAdminUserXref extends Serializable, AuditCreated, SoftDelete {
    Long getId();

    void setId(Long id);

    ChatRoom getChatRoom();

    void setChatRoom(ChatRoom chatRoom);

    AdminUser getJoiner();

    void setJoiner(AdminUser joiner);

    AdminUser getInviter();

    void setInviter(AdminUser inviter);

    Long getLastReadMessageId();

    void setLastReadMessageId(Long id);
}
