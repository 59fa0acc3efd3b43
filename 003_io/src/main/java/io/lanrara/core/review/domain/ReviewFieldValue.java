package io.lanrara.core.review.domain;

import java.io.Serializable;

/**
 * 리뷰의 평가 항목 값: 별점이거나 고른 선택지의 순서(점수)
 */
public interface ReviewFieldValue extends Serializable {

    Long getId();

    Review getReview();

    void setReview(Review review);

    ReviewField getReviewField();

    void setReviewField(ReviewField reviewField);

    Integer getRateScore();

    void setRateScore(Integer rateScore);
}
