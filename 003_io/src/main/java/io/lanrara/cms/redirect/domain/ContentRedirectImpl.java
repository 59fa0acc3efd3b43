/*
 * JPA entity for one URL redirect rule, stored as a row in T_CONTENT_REDIRECT: an incoming URL,
 * the URL to send it to, whether the move is permanent and whether the rule is in use. The getters
 * and setters only store and return their fields, and no method here checks or normalises a URL.
 */
package io.lanrara.cms.redirect.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CONTENT_REDIRECT")
@Description(name = "URL 돌려보내기", comment = "쇼핑몰 URL 을 다른 URL 로 돌려보내는 설정")
public class ContentRedirectImpl implements ContentRedirect {

    private static final long serialVersionUID = 1L;

    /**
     * The IdGenerator annotation fills the key under the name "ContentRedirect". setId is public
     * on this class but is not part of the ContentRedirect interface.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ContentRedirect", columnName = "REDIRECT_ID")
    protected Long id;

    /**
     * Both URL columns are non-null and sized for 1000 characters, and nothing in this class
     * checks the length or format before saving.
     */
    @Column(name = "INCOMING_URL", nullable = false, length = 1000)
    @Description(name = "들어온 URL")
    protected String incomingUrl;

    @Column(name = "TARGET_URL", nullable = false, length = 1000)
    @Description(name = "보낼 URL")
    protected String targetUrl;

    /**
     * A new rule starts out permanent (301, per the column description) and, below, active. Set
     * either one to false explicitly to get a temporary (302) or disabled rule.
     */
    @Column(name = "IS_PERMANENT")
    @Description(name = "영구 이동", comment = "true 면 301, 아니면 302")
    protected boolean permanent = true;

    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getIncomingUrl() {
        return incomingUrl;
    }

    @Override
    public void setIncomingUrl(final String incomingUrl) {
        this.incomingUrl = incomingUrl;
    }

    @Override
    public String getTargetUrl() {
        return targetUrl;
    }

    @Override
    public void setTargetUrl(final String targetUrl) {
        this.targetUrl = targetUrl;
    }

    @Override
    public boolean isPermanent() {
        return permanent;
    }

    @Override
    public void setPermanent(final boolean permanent) {
        this.permanent = permanent;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }
}
