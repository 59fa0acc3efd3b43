package io.lanrara.common.chat.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.extensibility.jpa.clone.ClonePolicy;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;
import org.dalnovan.common.util.UnknownUnwrapTypeException;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.domain.AdminUserImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ADMIN_CHAT_MEDIA")
@Description(name = "Admin 채팅방 첨부파일", comment = "관리자도구에서 사용하는 채팅방 내의 첨부 파일을 관리한다.")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmAdminChatElements")
public class ChatRoomMediaXrefImpl implements ChatRoomMediaXref {

    @Id
    @Description(name="ID", comment="시퀀스 ID")
    @IdGenerator(value = "ChatRoomMediaXrefId", columnName = "XREF_ID")
    protected Long id;

    @ManyToOne(targetEntity = ChatRoomImpl.class, optional = false, cascade = { CascadeType.REFRESH })
    @JoinColumn(name = "ROOM_ID")
    @Description(name="ChatRoom ID", comment="매핑된 ChatRoom ID")
    protected ChatRoom chatRoom;

    @ManyToOne(targetEntity = AdminUserImpl.class)
    @JoinColumn(name = "ADMIN_USER_ID")
    @Description(name="AdminUser id", comment="매핑된 AdminUser")
    protected AdminUser adminUser;

    @ManyToOne(targetEntity = MediaImpl.class, cascade = {CascadeType.ALL})
    @JoinColumn(name = "MEDIA_ID")
    @Description(name="Media ID", comment="매핑된 Media ID")
    @ClonePolicy
    protected Media media;

    @Column(name = "MAP_KEY", nullable = false)
    @Description(name="매핑키", comment="이 엔티티에서 Media 를 식별하기 위한 Key 속성")
    protected String key;

    @Override
    public String getUrl() {
        createEntityInstance();
        return media.getUrl();
    }

    @Override
    public void setUrl(String url) {
        createEntityInstance();
        media.setUrl(url);
    }

    @Override
    public String getTitle() {
        createEntityInstance();
        return media.getTitle();
    }

    @Override
    public void setTitle(String title) {
        createEntityInstance();
        media.setTitle(title);
    }

    @Override
    public String getAltText() {
        createEntityInstance();
        return media.getAltText();
    }

    @Override
    public void setAltText(String altText) {
        createEntityInstance();
        media.setAltText(altText);
    }

    @Override
    public String getTags() {
        createEntityInstance();
        return media.getTags();
    }

    @Override
    public void setTags(String tags) {
        createEntityInstance();
        media.setTags(tags);
    }

    protected void createEntityInstance() {
        if (media == null) {
            media = new MediaImpl();
        }
    }

    @Override
    public Media clone() {
        Media media = new ChatRoomMediaXrefImpl();
        media.setAltText(getAltText());
        media.setTags(getTags());
        media.setTitle(getTitle());
        media.setUrl(getUrl());
        return media;
    }

    @Override
    public boolean isUnwrappableAs(Class unwrapType) {
        return Media.class.equals(unwrapType);
    }

    @Override
    public <T> T unwrap(Class<T> unwrapType) {
        if (isUnwrappableAs(unwrapType)) {
            return (T) media;
        }
        throw new UnknownUnwrapTypeException(unwrapType);
    }

    @Override
    public Long getId() {
        return id;
    }

    public ChatRoom getChatRoom() {
        return chatRoom;
    }

    @Override
    public AdminUser getAdminUser() {
        return adminUser;
    }

    @Override
    public Media getMedia() {
        return media;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    public void setChatRoom(final ChatRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    @Override
    public void setAdminUser(final AdminUser adminUser) {
        this.adminUser = adminUser;
    }

    @Override
    public void setMedia(final Media media) {
        this.media = media;
    }

    @Override
    public void setKey(final String key) {
        this.key = key;
    }
}
