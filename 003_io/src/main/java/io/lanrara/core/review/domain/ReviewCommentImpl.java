/*
 * Maps a review comment to T_REVIEW_COMMENT with a required review, an optional customer and text
 * contents. Creation audit data sits in an embedded CreatedInfo, which a pre-persist callback
 * fills before the first insert.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.core.audit.domain.CreatedInfo;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_COMMENT")
@Description(name = "리뷰 댓글", comment = "리뷰에 단 고객 또는 관리자의 댓글")
public class ReviewCommentImpl implements ReviewComment {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ReviewComment", columnName = "REVIEW_COMMENT_ID")
    protected Long id;

    /**
     * optional = false requires a review for every comment, joined by REVIEW_ID to ReviewImpl.
     */
    @ManyToOne(targetEntity = ReviewImpl.class, optional = false)
    @JoinColumn(name = "REVIEW_ID")
    @IndexField
    @Description(name = "리뷰")
    protected Review review;

    /**
     * Left optional, so a comment can have no customer, the case the Javadoc gives for admin
     * comments.
     */
    @ManyToOne(targetEntity = CustomerImpl.class)
    @JoinColumn(name = "CUSTOMER_ID")
    @Description(name = "고객", comment = "관리자가 단 댓글이면 없다")
    protected Customer customer;

    @Text
    @Column(name = "CONTENTS")
    @Description(name = "내용")
    protected String contents;

    /**
     * Its columns are stored in T_REVIEW_COMMENT itself as embedded fields, not in a separate
     * table.
     */
    @Embedded
    protected CreatedInfo created;

    /**
     * Runs before JPA inserts the row. Passing the current value to CreatedInfo.fill means a value
     * set through setCreated is handed over rather than dropped, and the result replaces the
     * field.
     */
    @PrePersist
    protected void prePersistReviewComment() {
        created = CreatedInfo.fill(created);
    }

    @Override
    public Long getId() {
        return id;
    }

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
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public String getContents() {
        return contents;
    }

    @Override
    public void setContents(String contents) {
        this.contents = contents;
    }

    public CreatedInfo getCreated() {
        return created;
    }

    public void setCreated(CreatedInfo created) {
        this.created = created;
    }
}
