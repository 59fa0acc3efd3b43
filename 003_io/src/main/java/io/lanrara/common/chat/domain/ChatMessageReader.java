/*
 * Declares a read record that ties one chat message to one admin user who read it, extending
 * Historical and SoftDelete.
 */
package io.lanrara.common.chat.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import org.dalnovan.openadmin.server.security.domain.AdminUser;

public interface ChatMessageReader extends Historical, SoftDelete {
    ChatMessage getChatMessage();

    void setChatMessage(ChatMessage chatMessage);

    AdminUser getReader();

    void setReader(AdminUser reader);
}
