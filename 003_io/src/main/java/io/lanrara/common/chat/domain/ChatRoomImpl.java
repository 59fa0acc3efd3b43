package io.lanrara.common.chat.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.chat.service.type.ChatRoomType;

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
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 채팅방 정보를 관리한다.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ADMIN_CHAT")
@Description(name = "Admin 채팅방", comment = "관리자도구에서 사용하는 채팅방 정보를 관리한다.")
@Cache(usage= CacheConcurrencyStrategy.READ_WRITE, region= ChatRoom.CACHE_REGION_NAME)
public class ChatRoomImpl implements ChatRoom {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ChatRoom", columnName ="ROOM_ID")
    protected Long id;

    @Column(name = "ROOM_NAME")
    protected String roomName;

    @Column(name = "DESCRIPTION")
    protected String description;

    @Column(name = "ROOM_TYPE")
    protected String chatRoomType;

    @Column(name = "SERVICE")
    @Description(name = "Service 명", comment = "Service 에서 자동으로 만들어진 채팅방인 경우 해당 Service 이름")
    protected String service;

    @Column(name = "SERVICE_ID")
    @Description(name = "Service ID", comment = "Service 에서 자동으로 만들어진 채팅방인 경우 해당 Service 의 고유 ID")
    protected Long serviceId;

    @Column(name = "ROOM_URL")
    protected String url;

    @ManyToOne(targetEntity = AdminUserImpl.class)
    @JoinColumn(name = "ADMIN_USER_ID")
    @IndexField
    @Description(name = "AdminUser id", comment = "매핑된 AdminUser")
    protected AdminUser owner;

    @OneToMany(targetEntity = ChatRoomAdminUserXrefImpl.class, mappedBy = "chatRoom", orphanRemoval = true, cascade = CascadeType.REMOVE)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region= ChatRoom.CACHE_REGION_NAME)
    @BatchSize(size = 20)
    protected List<ChatRoomAdminUserXref> chatRoomAdminUserXrefs = new ArrayList<>();

    @OneToMany(targetEntity = ChatMessageImpl.class, mappedBy = "chatRoom", orphanRemoval = true, cascade = CascadeType.REMOVE)
    @BatchSize(size = 10)
    protected List<ChatMessage> chatMessages = new ArrayList<>();

    @OneToMany(targetEntity = ChatRoomMediaXrefImpl.class, mappedBy = "chatRoom", orphanRemoval = true, cascade = CascadeType.REMOVE)
    @BatchSize(size = 10)
    protected List<ChatRoomMediaXref> chatRoomMediaXrefs = new ArrayList<>();

    @Override
    public ChatRoomType getChatRoomType() {
        return EnumTypeUtil.getEnumType(ChatRoomType.class, chatRoomType, ChatRoomType.NORMAL);
    }

    @Override
    public void setChatRoomType(final ChatRoomType chatRoomType) {
        this.chatRoomType = EnumTypeUtil.getType(chatRoomType);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getRoomName() {
        return roomName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getService() {
        return service;
    }

    @Override
    public Long getServiceId() {
        return serviceId;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public AdminUser getOwner() {
        return owner;
    }

    @Override
    public List<ChatRoomAdminUserXref> getChatRoomAdminUserXrefs() {
        return chatRoomAdminUserXrefs;
    }

    @Override
    public List<ChatMessage> getChatMessages() {
        return chatMessages;
    }

    @Override
    public List<ChatRoomMediaXref> getChatRoomMediaXrefs() {
        return chatRoomMediaXrefs;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setRoomName(final String roomName) {
        this.roomName = roomName;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public void setService(final String service) {
        this.service = service;
    }

    @Override
    public void setServiceId(final Long serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public void setUrl(final String url) {
        this.url = url;
    }

    @Override
    public void setOwner(final AdminUser owner) {
        this.owner = owner;
    }

    @Override
    public void setChatRoomAdminUserXrefs(final List<ChatRoomAdminUserXref> chatRoomAdminUserXrefs) {
        this.chatRoomAdminUserXrefs = chatRoomAdminUserXrefs;
    }

    @Override
    public void setChatMessages(final List<ChatMessage> chatMessages) {
        this.chatMessages = chatMessages;
    }

    @Override
    public void setChatRoomMediaXrefs(final List<ChatRoomMediaXref> chatRoomMediaXrefs) {
        this.chatRoomMediaXrefs = chatRoomMediaXrefs;
    }
}
