/*
 * JPA entity recording one admin entering the front site as a customer: the admin, the customer,
 * the target URL, the token, comma-separated authorities and extra JSON parameters. The creation
 * time is filled in on first persist, and neither the id nor the creation time has a setter.
 */
package io.lanrara.common.crossapp.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.PrePersist;
import javax.persistence.Table;

@Entity
@Table(name = "T_CROSS_APP")
@Description(name = "고객으로 로그인", comment = "관리자가 고객으로 프런트 사이트에 들어가는 기록")
public class CrossAppImpl implements CrossApp {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CrossApp", columnName = "CROSS_APP_ID")
    protected Long id;

    /**
     * The admin and customer ids are plain numbers, not entity relations, and both are required.
     */
    @Column(name = "ADMIN_USER_ID", nullable = false)
    @Description(name = "관리자 ID")
    protected Long adminUserId;

    @Column(name = "CUSTOMER_ID", nullable = false)
    @Description(name = "고객 ID")
    protected Long customerId;

    /**
     * Allows URLs of up to 2000 characters, longer than the JPA default column length of 255.
     */
    @Column(name = "FORWARD_URL", length = 2000)
    @Description(name = "이동할 URL")
    protected String forwardUrl;

    /**
     * Required and unique, so a token identifies exactly one record and no two records can share
     * one.
     */
    @Column(name = "TOKEN", nullable = false, unique = true)
    @Description(name = "토큰")
    protected String token;

    @Column(name = "AUTHORITIES")
    @Description(name = "권한", comment = "쉼표로 구분")
    protected String authorities;

    /**
     * Mapped as a Lob so the JSON of the remaining request parameters is not limited by a column
     * length.
     */
    @Lob
    @Column(name = "ADDITIONAL_PARAM")
    @Description(name = "추가 파라메터", comment = "JSON")
    protected String additionalParam;

    @Column(name = "CREATED_AT")
    @Description(name = "생성 일시")
    protected LocalDateTime createdAt;

    /**
     * Runs only before insert; a creation time that is already set is kept, and otherwise the
     * current local time is used.
     */
    @PrePersist
    protected void prePersist() {
        if (createdAt == null) {
            createdAt = LocalDateTime.now();
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Long getAdminUserId() {
        return adminUserId;
    }

    @Override
    public void setAdminUserId(Long adminUserId) {
        this.adminUserId = adminUserId;
    }

    @Override
    public Long getCustomerId() {
        return customerId;
    }

    @Override
    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    @Override
    public String getForwardUrl() {
        return forwardUrl;
    }

    @Override
    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getAuthorities() {
        return authorities;
    }

    @Override
    public void setAuthorities(String authorities) {
        this.authorities = authorities;
    }

    @Override
    public String getAdditionalParam() {
        return additionalParam;
    }

    @Override
    public void setAdditionalParam(String additionalParam) {
        this.additionalParam = additionalParam;
    }

    @Override
    public LocalDateTime getCreatedAt() {
        return createdAt;
    }
}
