/*
 * Records one admin login attempt as a row of T_ADMIN_USER_LOGIN_HISTORY: the AdminUser, a success
 * flag, the failure reason and the time of the attempt. The reason is kept as a type-code string
 * and turned back into an AdminLoginFailType through EnumTypeUtil when read. The time is stamped
 * from the JVM's local clock when the object is built. Apart from the id, which has only a getter,
 * the user, success flag and failure reason are the only fields with setters.
 */
package io.lanrara.openadmin.server.security.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.openadmin.server.security.service.type.AdminLoginFailType;

import java.io.Serializable;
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

/**
 * 관리자 로그인 이력. 로그인 성공/실패와 실패 사유를 남긴다.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ADMIN_USER_LOGIN_HISTORY")
@Description(name = "관리자 로그인 이력", comment = "관리자의 로그인 성공/실패 이력")
public class AdminUserLoginHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "AdminUserLoginHistory", columnName = "HISTORY_ID")
    protected Long id;

    /**
     * Because optional is false, a history row needs its user before it is persisted, and the
     * provider rejects a null adminUser.
     */
    @ManyToOne(targetEntity = AdminUserImpl.class, optional = false)
    @JoinColumn(name = "ADMIN_USER_ID")
    @IndexField
    @Description(name = "AdminUser id", comment = "로그인한 AdminUser")
    protected AdminUser adminUser;

    @Column(name = "IS_SUCCEED")
    @Description(name = "성공 여부", comment = "로그인 성공 여부")
    protected Boolean succeed = false;

    @Column(name = "FAIL_TYPE")
    @Description(name = "실패 사유", comment = "로그인 실패 사유 (AdminLoginFailType)")
    protected String adminLoginFailType;

    /**
     * Set to LocalDateTime.now() at construction, with no setter. When Hibernate loads a row, it
     * overwrites this field with the stored value.
     */
    @Column(name = "LOGIN_DATE")
    @Description(name = "로그인 시각", comment = "로그인을 시도한 시각")
    protected LocalDateTime loginDate = LocalDateTime.now();

    public Long getId() {
        return id;
    }

    public AdminUser getAdminUser() {
        return adminUser;
    }

    public void setAdminUser(AdminUser adminUser) {
        this.adminUser = adminUser;
    }

    /**
     * A null read from the column counts as false, just as a value never set does, since the field
     * starts at false.
     */
    public boolean isSucceed() {
        return Boolean.TRUE.equals(succeed);
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public AdminLoginFailType getAdminLoginFailType() {
        return EnumTypeUtil.getEnumType(AdminLoginFailType.class, adminLoginFailType);
    }

    public void setAdminLoginFailType(AdminLoginFailType adminLoginFailType) {
        this.adminLoginFailType = EnumTypeUtil.getType(adminLoginFailType);
    }

    public LocalDateTime getLoginDate() {
        return loginDate;
    }
}
