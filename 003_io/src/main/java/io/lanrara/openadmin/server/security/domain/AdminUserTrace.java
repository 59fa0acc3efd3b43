/*
 * Describes one record of an admin user visiting a section page: the user, the page URL and the
 * visit time, which has no setter.
 */
package io.lanrara.openadmin.server.security.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.dalnovan.openadmin.server.security.domain.AdminUser;

/**
 * 관리자가 방문한 section 페이지 기록
 */
public interface AdminUserTrace extends Serializable {

    Long getId();

    AdminUser getAdminUser();

    void setAdminUser(AdminUser adminUser);

    String getUrl();

    void setUrl(String url);

    LocalDateTime getVisitedAt();
}
