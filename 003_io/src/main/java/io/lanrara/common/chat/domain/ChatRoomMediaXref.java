package io.lanrara.common.chat.domain;

import io.lanrara.common.jpa.domain.template.Historical;

import org.dalnovan.common.media.domain.Media;
import org.dalnovan.openadmin.server.security.domain.AdminUser;

public interface ChatRoomMediaXref extends Historical, Media {
    Media getMedia();

    void setMedia(Media media);

    AdminUser getAdminUser();

    void setAdminUser(AdminUser adminUser);

    String getKey();

    void setKey(String key);

    default Integer getRemovalPeriodDays() {
        return 30;
    }
}
