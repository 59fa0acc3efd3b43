/*
 * Describes a storefront popup: a name, HTML content, a click-through URL, a display window, an
 * active flag and a priority. Dates come from Historical.
 */
package io.lanrara.cms.popup.domain;

import io.lanrara.common.jpa.domain.template.Historical;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 쇼핑몰 화면에 띄우는 팝업
 */
public interface Popup extends Historical, Serializable {

    String getName();

    void setName(String name);

    /**
     * 팝업 내용 (HTML)
     */
    String getContent();

    void setContent(String content);

    /**
     * 팝업을 누르면 갈 URL
     */
    String getLinkUrl();

    void setLinkUrl(String linkUrl);

    LocalDateTime getAvailableAt();

    void setAvailableAt(LocalDateTime availableAt);

    LocalDateTime getAvailableUntil();

    void setAvailableUntil(LocalDateTime availableUntil);

    boolean isActive();

    void setActive(boolean active);

    /**
     * PopupImpl documents that a smaller priority shows earlier.
     */
    Integer getPriority();

    void setPriority(Integer priority);
}
