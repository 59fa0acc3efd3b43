package io.lanrara.core.review.service;

import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewAsset;
import io.lanrara.core.review.domain.ReviewComment;
import io.lanrara.core.review.service.exception.ReviewException;

public interface ReviewService {

    Review findReviewById(Long reviewId);

    /**
     * @param flush 바로 flush 할지
     */
    Review save(Review review, boolean flush);

    ReviewAsset findReviewAsset(Long reviewAssetId);

    /**
     * 리뷰에 관리자가 다는 새 댓글 (저장하지 않는다)
     *
     * @throws ReviewException 리뷰가 없을 때
     */
    ReviewComment createReviewComment(Long reviewId) throws ReviewException;

    /**
     * @throws ReviewException 내용이 없을 때
     */
    ReviewComment saveReviewComment(ReviewComment reviewComment) throws ReviewException;
}
