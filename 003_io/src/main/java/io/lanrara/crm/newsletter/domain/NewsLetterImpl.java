/*
 * JPA entity for a newsletter sent to customers, kept in T_NEWS_LETTER with joined inheritance. It
 * holds a title, a publish time, an active flag that starts true and the ordered list of its
 * articles. Saving or deleting a newsletter cascades to those articles.
 */
package io.lanrara.crm.newsletter.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_NEWS_LETTER")
@Description(name = "소식지", comment = "고객에게 보내는 소식지. 기사는 T_NEWS_LETTER_ARTICLE 에 저장된다.")
public class NewsLetterImpl implements NewsLetter {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "NewsLetter", columnName = "NEWS_LETTER_ID")
    protected Long id;

    @Column(name = "TITLE", nullable = false)
    @Description(name = "제목")
    protected String title;

    @Column(name = "PUBLISHED_AT")
    @Description(name = "발행 시각")
    protected LocalDateTime publishedAt;

    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected boolean active = true;

    /**
     * Inverse side of NewsLetterArticleImpl.newsLetter, so each article must also have
     * setNewsLetter pointing here or its foreign key stays empty. Removing an article from this
     * list deletes its row because of orphanRemoval. The list loads sorted by priority, then id:
     * priorities 2, 1, 1 on ids 5, 7, 6 load as 6, 7, 5.
     */
    @OneToMany(mappedBy = "newsLetter", targetEntity = NewsLetterArticleImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("priority, id")
    protected List<NewsLetterArticle> articles = new ArrayList<>();

    @Column(name = "CREATED_AT")
    @Description(name = "생성 시각")
    protected LocalDateTime createdAt;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public LocalDateTime getPublishedAt() {
        return publishedAt;
    }

    @Override
    public void setPublishedAt(final LocalDateTime publishedAt) {
        this.publishedAt = publishedAt;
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
    public List<NewsLetterArticle> getArticles() {
        return articles;
    }

    /**
     * Replaces the collection reference itself rather than its contents; the given list becomes
     * the one that cascades and orphan removal act on.
     */
    @Override
    public void setArticles(final List<NewsLetterArticle> articles) {
        this.articles = articles;
    }
}
