/*
 * Persistent contract for one newsletter article: its owning newsletter, title, HTML body, link
 * URL and a priority number that orders articles within their newsletter.
 */
package io.lanrara.crm.newsletter.domain;

import java.io.Serializable;

/**
 * 소식지의 기사 하나
 */
public interface NewsLetterArticle extends Serializable {

    Long getId();

    NewsLetter getNewsLetter();

    void setNewsLetter(NewsLetter newsLetter);

    String getTitle();

    void setTitle(String title);

    /**
     * 본문 (HTML)
     */
    String getContent();

    void setContent(String content);

    String getLinkUrl();

    void setLinkUrl(String linkUrl);

    Integer getPriority();

    void setPriority(Integer priority);
}
