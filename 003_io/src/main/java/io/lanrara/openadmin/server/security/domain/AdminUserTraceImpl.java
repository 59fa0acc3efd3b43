/*
 * Persists each admin page visit as a row of T_ADMIN_USER_TRACE that links the AdminUser, through
 * ADMIN_USER_ID, to a URL and a visit time. The time comes from the local clock when the object is
 * built, and no setter exists to change it afterwards.
 */
package io.lanrara.openadmin.server.security.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.domain.AdminUserImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ADMIN_USER_TRACE")
@Description(name = "관리자 방문 기록", comment = "관리자가 방문한 section 페이지 기록")
public class AdminUserTraceImpl implements AdminUserTrace {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "AdminUserTrace", columnName = "TRACE_ID")
    protected Long id;

    /**
     * Because optional is false, a trace must have its user set before it is persisted.
     */
    @ManyToOne(targetEntity = AdminUserImpl.class, optional = false)
    @JoinColumn(name = "ADMIN_USER_ID")
    @IndexField
    @Description(name = "AdminUser id", comment = "방문한 AdminUser")
    protected AdminUser adminUser;

    /**
     * URLs longer than the declared 2000 characters do not fit this column.
     */
    @Column(name = "URL", length = 2000)
    @Description(name = "URL", comment = "방문한 페이지 URL")
    protected String url;

    /**
     * Stamped at construction with LocalDateTime.now() in the JVM's default time zone. A row
     * loaded from the database gets its stored value instead.
     */
    @Column(name = "VISITED_AT")
    @Description(name = "방문 시각", comment = "페이지를 방문한 시각")
    protected LocalDateTime visitedAt = LocalDateTime.now();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public AdminUser getAdminUser() {
        return adminUser;
    }

    @Override
    public void setAdminUser(AdminUser adminUser) {
        this.adminUser = adminUser;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public LocalDateTime getVisitedAt() {
        return visitedAt;
    }
}
