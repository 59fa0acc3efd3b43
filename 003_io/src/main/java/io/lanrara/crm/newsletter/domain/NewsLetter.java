/*
 * Newsletter contract with a title, a publication time, an active flag and a list of articles. It
 * also extends Historical and Serializable.
 */
package io.lanrara.crm.newsletter.domain;

import io.lanrara.common.jpa.domain.template.Historical;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 고객에게 보내는 소식지. 기사({@link NewsLetterArticle})들로 이루어진다.
 */
public interface NewsLetter extends Historical, Serializable {

    String getTitle();

    void setTitle(String title);

    /**
     * 발행 시각
     */
    LocalDateTime getPublishedAt();

    void setPublishedAt(LocalDateTime publishedAt);

    boolean isActive();

    void setActive(boolean active);

    List<NewsLetterArticle> getArticles();

    /**
     * Replaces the whole list of articles at once.
     */
    void setArticles(List<NewsLetterArticle> articles);
}
