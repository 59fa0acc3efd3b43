package io.lanrara.cms.redirect.domain;

import java.io.Serializable;

/**
 * 쇼핑몰 URL 을 다른 URL 로 돌려보내는 설정
 */
public interface ContentRedirect extends Serializable {

    Long getId();

    /**
     * 들어온 URL
     */
    String getIncomingUrl();

    void setIncomingUrl(String incomingUrl);

    /**
     * 보낼 URL
     */
    String getTargetUrl();

    void setTargetUrl(String targetUrl);

    /**
     * 영구 이동(301)인지 여부. 아니면 임시 이동(302)
     */
    boolean isPermanent();

    void setPermanent(boolean permanent);

    boolean isActive();

    void setActive(boolean active);
}
