/*
 * JPA entity for a newsletter article, stored in T_NEWS_LETTER_ARTICLE with joined inheritance so
 * subclasses add their own tables. It holds the foreign key to its newsletter, so the link is
 * persisted from this side. NewsLetterImpl only mirrors it through its articles list, which it
 * loads sorted by priority and then by id.
 */
package io.lanrara.crm.newsletter.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_NEWS_LETTER_ARTICLE")
@Description(name = "소식지 기사")
public class NewsLetterArticleImpl implements NewsLetterArticle {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "NewsLetterArticle", columnName = "ARTICLE_ID")
    protected Long id;

    /**
     * Owning side of the newsletter relation: setNewsLetter must be called for NEWS_LETTER_ID to
     * be written, and adding the article to NewsLetterImpl's list alone does not fill it. With
     * optional = false an article cannot be saved without a newsletter.
     */
    @ManyToOne(targetEntity = NewsLetterImpl.class, optional = false)
    @JoinColumn(name = "NEWS_LETTER_ID")
    @IndexField
    @Description(name = "소식지")
    protected NewsLetter newsLetter;

    @Column(name = "TITLE", nullable = false)
    @Description(name = "제목")
    protected String title;

    @Text
    @Column(name = "CONTENT")
    @Description(name = "본문", comment = "HTML")
    protected String content;

    /**
     * The column is mapped with length 1000, which bounds the URLs this field is meant to hold.
     */
    @Column(name = "LINK_URL", length = 1000)
    @Description(name = "링크 URL")
    protected String linkUrl;

    /**
     * Smaller values come first in NewsLetterImpl's article list, and equal values fall back to id
     * order.
     */
    @Column(name = "PRIORITY")
    @Description(name = "순서", comment = "작을수록 앞")
    protected Integer priority;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public NewsLetter getNewsLetter() {
        return newsLetter;
    }

    @Override
    public void setNewsLetter(final NewsLetter newsLetter) {
        this.newsLetter = newsLetter;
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
    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(final Integer priority) {
        this.priority = priority;
    }
}
