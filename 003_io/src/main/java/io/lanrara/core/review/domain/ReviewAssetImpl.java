/*
 * Maps a review asset to T_REVIEW_ASSET, tying each row to one review through REVIEW_ID and adding
 * a settable id beyond the interface. It implements the Priority template through its priority
 * field.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.template.Priority;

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
@Table(name = "T_REVIEW_ASSET")
@Description(name = "리뷰 자산", comment = "리뷰에 올린 사진/동영상")
public class ReviewAssetImpl implements ReviewAsset, Priority {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ReviewAsset", columnName = "REVIEW_ASSET_ID")
    protected Long id;

    /**
     * optional = false makes a review required for every asset; the relation targets ReviewImpl
     * through REVIEW_ID.
     */
    @ManyToOne(targetEntity = ReviewImpl.class, optional = false)
    @JoinColumn(name = "REVIEW_ID")
    @IndexField
    @Description(name = "리뷰")
    protected Review review;

    /**
     * URLs longer than 1000 characters do not fit this column.
     */
    @Column(name = "URL", length = 1000)
    @Description(name = "URL")
    protected String url;

    @Column(name = "MIME_TYPE")
    @Description(name = "Mime Type")
    protected String mimeType;

    /**
     * Nullable Integer, so an asset can have no order value.
     */
    @Column(name = "PRIORITY")
    @Description(name = "순서")
    protected Integer priority;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Public setter that is not declared on ReviewAsset, so it is reachable only through this
     * class.
     */
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Review getReview() {
        return review;
    }

    @Override
    public void setReview(Review review) {
        this.review = review;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(Integer priority) {
        this.priority = priority;
    }
}
