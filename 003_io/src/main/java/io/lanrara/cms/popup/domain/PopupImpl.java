/*
 * JPA entity that stores one popup as a row of T_POPUP, identified by a sequence ID. It holds HTML
 * content, a link URL, a start and end time, an active flag and a display priority. Each accessor
 * reads or writes one field directly.
 */
package io.lanrara.cms.popup.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_POPUP")
@Description(name = "팝업", comment = "쇼핑몰 화면에 기간 동안 띄우는 팝업")
public class PopupImpl implements Popup {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "Popup", columnName = "POPUP_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "이름")
    protected String name;

    @Text
    @Column(name = "CONTENT")
    @Description(name = "내용", comment = "HTML")
    protected String content;

    @Column(name = "LINK_URL", length = 1000)
    @Description(name = "링크 URL")
    protected String linkUrl;

    /**
     * The start and end columns are nullable, and the setters accept any pair of values.
     */
    @Column(name = "AVAILABLE_AT")
    @Description(name = "시작 시각")
    protected LocalDateTime availableAt;

    @Column(name = "AVAILABLE_UNTIL")
    @Description(name = "종료 시각")
    protected LocalDateTime availableUntil;

    /**
     * New popups start active.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected boolean active = true;

    /**
     * A smaller number comes first. The column is a nullable Integer, so a popup may have no
     * priority.
     */
    @Column(name = "PRIORITY")
    @Description(name = "순서", comment = "작을수록 앞")
    protected Integer priority;

    @Column(name = "CREATED_AT")
    @Description(name = "생성 시각")
    protected LocalDateTime createdAt;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * setId is not part of the Popup interface.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(final String content) {
        this.content = content;
    }

    @Override
    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public void setLinkUrl(final String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    @Override
    public void setAvailableAt(final LocalDateTime availableAt) {
        this.availableAt = availableAt;
    }

    @Override
    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    @Override
    public void setAvailableUntil(final LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(final Integer priority) {
        this.priority = priority;
    }
}
