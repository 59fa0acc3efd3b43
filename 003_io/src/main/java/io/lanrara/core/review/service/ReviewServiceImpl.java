/*
 * Reads and writes reviews, review assets and review comments through the platform entity manager,
 * and lookups with a null id return null. Comments take two steps: createReviewComment builds an
 * unsaved comment tied to an existing review, then saveReviewComment validates and stores it.
 */
package io.lanrara.core.review.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewAsset;
import io.lanrara.core.review.domain.ReviewAssetImpl;
import io.lanrara.core.review.domain.ReviewComment;
import io.lanrara.core.review.domain.ReviewCommentImpl;
import io.lanrara.core.review.domain.ReviewImpl;
import io.lanrara.core.review.service.exception.ReviewException;
import io.lanrara.core.review.service.type.ReviewErrorType;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmReviewService")
public class ReviewServiceImpl implements ReviewService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Review findReviewById(Long reviewId) {
        return reviewId == null ? null : em.find(ReviewImpl.class, reviewId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Review save(Review review, boolean flush) {
        // The flush flag goes straight to the entity manager's save.
        return em.save(review, flush);
    }

    @Override
    public ReviewAsset findReviewAsset(Long reviewAssetId) {
        return reviewAssetId == null ? null : em.find(ReviewAssetImpl.class, reviewAssetId);
    }

    @Override
    public ReviewComment createReviewComment(Long reviewId) throws ReviewException {
        // A null id also ends up here, because findReviewById returns null for it.
        Review review = findReviewById(reviewId);
        if (review == null) {
            throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);
        }
        // The comment is only built and linked to the review here. Nothing is persisted until
        // saveReviewComment.
        ReviewComment comment = new ReviewCommentImpl();
        comment.setReview(review);
        return comment;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ReviewComment saveReviewComment(ReviewComment reviewComment) throws ReviewException {
        // Blank means null, empty or whitespace-only contents. Such a comment is rejected before
        // anything is written.
        if (reviewComment == null || StringUtils.isBlank(reviewComment.getContents())) {
            throw new ReviewException(ReviewErrorType.COMMENT_CONTENTS_REQUIRED);
        }
        return em.save(reviewComment, false);
    }
}
