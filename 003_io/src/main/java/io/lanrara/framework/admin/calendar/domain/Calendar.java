/*
 * Contract for a calendar entry entity: a date-time, title, description, owning admin user and a
 * global flag, built on EssentialEntity, whose title accessors it re-declares.
 */
package io.lanrara.framework.admin.calendar.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;

import java.time.LocalDateTime;

import org.dalnovan.openadmin.server.security.domain.AdminUser;

public interface Calendar extends EssentialEntity {
    LocalDateTime getDateTime();

    void setDateTime(LocalDateTime dateTime);

    @Override
    String getTitle();

    @Override
    void setTitle(String title);

    String getDescription();

    void setDescription(String description);

    AdminUser getAdminUser();

    void setAdminUser(AdminUser adminUser);

    Boolean getGlobal();

    void setGlobal(Boolean global);
}
