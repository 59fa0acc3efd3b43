/*
 * Declares the chat room contract: a name, a description and a room type, a service name and id
 * with a URL, and an owner. It also holds the lists of joiner records, messages and media links.
 */
package io.lanrara.common.chat.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.jpa.domain.template.TenantAware;
import io.lanrara.common.chat.service.type.ChatRoomType;

import java.util.List;

import org.dalnovan.openadmin.server.security.domain.AdminUser;

public interface ChatRoom extends EssentialEntity, SoftDelete, TenantAware {

    String CACHE_REGION_NAME = "rcmAdminChatElements";

    String CACHE_QUERY_REGION_NAME = "rcmAdminChatQuery";

    String getRoomName();

    void setRoomName(String roomName);

    String getDescription();

    void setDescription(String description);

    ChatRoomType getChatRoomType();

    void setChatRoomType(ChatRoomType chatRoomType);

    String getService();

    void setService(String service);

    Long getServiceId();

    void setServiceId(Long serviceId);

    String getUrl();

    void setUrl(String url);

    AdminUser getOwner();

    void setOwner(AdminUser owner);

    List<ChatRoomAdminUserXref> getChatRoomAdminUserXrefs();

    void setChatRoomAdminUserXrefs(List<ChatRoomAdminUserXref> joiners);

    List<ChatMessage> getChatMessages();

    void setChatMessages(List<ChatMessage> chatMessages);

    List<ChatRoomMediaXref> getChatRoomMediaXrefs();

    void setChatRoomMediaXrefs(List<ChatRoomMediaXref> chatRoomMediaXrefs);
}
