/*
 * JPA entity for the score one review gives to one evaluation item. It links a Review to a
 * ReviewField and holds one integer. For a star item that integer is the star count; for an option
 * item it is the chosen option's priority. ReviewImpl owns these rows and cascades to them, and
 * ReviewDTO turns each one into display text.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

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
@Table(name = "T_REVIEW_FIELD_VALUE")
@Description(name = "리뷰 평가 값", comment = "리뷰의 평가 항목 값")
public class ReviewFieldValueImpl implements ReviewFieldValue {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ReviewFieldValue", columnName = "REVIEW_FIELD_VALUE_ID")
    protected Long id;

    /**
     * optional = false: the review must be set before persisting, and ReviewImpl's list is mapped
     * by this field, so that is how the row gets its REVIEW_ID.
     */
    @ManyToOne(targetEntity = ReviewImpl.class, optional = false)
    @JoinColumn(name = "REVIEW_ID")
    @IndexField
    @Description(name = "리뷰")
    protected Review review;

    /**
     * Also required. ReviewDTO dereferences it without a null check to get the field name and
     * options.
     */
    @ManyToOne(targetEntity = ReviewFieldImpl.class, optional = false)
    @JoinColumn(name = "REVIEW_FIELD_ID")
    @Description(name = "평가 항목")
    protected ReviewField reviewField;

    /**
     * Null means no score. ReviewDTO then maps this entry to a null display value under the field
     * name.
     */
    @Column(name = "RATE_SCORE")
    @Description(name = "점수")
    protected Integer rateScore;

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
    public ReviewField getReviewField() {
        return reviewField;
    }

    @Override
    public void setReviewField(ReviewField reviewField) {
        this.reviewField = reviewField;
    }

    @Override
    public Integer getRateScore() {
        return rateScore;
    }

    @Override
    public void setRateScore(Integer rateScore) {
        this.rateScore = rateScore;
    }
}
