/*
 * Implements the admin review actions: each loads the review by id, applies one change and then
 * schedules eviction of the rcmReviewContextualElements and rcmReviewElements cache regions.
 * Status changes are handed to ReviewApproveService, while recommend changes are checked here and
 * saved through ReviewService. Any exception, including the ReviewException raised for a missing
 * review, is caught and returned inside a ReviewProcessResult as an ErrorDTO, so callers read the
 * result rather than catch errors.
 */
package io.lanrara.core.admin.review.service;

import io.lanrara.common.cache.service.CachedItemService;
import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.admin.review.service.dto.ReviewProcessResult;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.service.ReviewApproveService;
import io.lanrara.core.review.service.ReviewCacheService;
import io.lanrara.core.review.service.ReviewService;
import io.lanrara.core.review.service.exception.ReviewException;
import io.lanrara.core.review.service.type.ReviewErrorType;
import io.lanrara.core.review.service.type.ReviewRecommendType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;

@Service("rcmAdminReviewService")
public class AdminReviewServiceImpl implements AdminReviewService {

    @Resource(name = "rcmReviewService")
    protected ReviewService reviewService;

    @Resource(name = "rcmReviewCacheService")
    protected ReviewCacheService reviewCacheService;

    @Resource(name = "rcmReviewApproveService")
    protected ReviewApproveService reviewApproveService;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @Resource(name = "rcmCachedItemService")
    protected CachedItemService cachedItemService;

    @Override
    public ReviewProcessResult approveReviewStatus(Long reviewId, ReviewStatusType reviewStatusType,
                                                   ReviewType reviewType) {
        try {
            Review review = reviewService.findReviewById(reviewId);
            if (review == null) {
                throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);
            }
            // True only when a currently APPROVED review moves to a different status: APPROVED to
            // APPROVED gives false, and a non-APPROVED review moving to APPROVED also gives false.
            boolean removePreAddedRewardQueue = EnumTypeUtil.equals((EnumType) review.getReviewStatusType(), (EnumType) ReviewStatusType.APPROVED) &&
                    !EnumTypeUtil.equals((EnumType) reviewStatusType, (EnumType) ReviewStatusType.APPROVED);
            reviewApproveService.processApprove(review, reviewStatusType, reviewType, removePreAddedRewardQueue, false);
            // Eviction is scheduled only after processApprove returns; if it throws, both regions
            // stay as they are and an error result is returned.
            cachedItemService.scheduleEvictCacheRegion("rcmReviewContextualElements", true);
            cachedItemService.scheduleEvictCacheRegion("rcmReviewElements", false);
            return new ReviewProcessResult();
        } catch (Exception e) {
            // Every exception becomes an error result; the no-argument result is what the success
            // path returns.
            return new ReviewProcessResult(new ErrorDTO(e));
        }

    }

    @Override
    public ReviewProcessResult changeReviewRecommendType(Long reviewId, ReviewRecommendType reviewRecommendType) {
        try {
            Review review = reviewService.findReviewById(reviewId);
            if (review == null) {
                throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);
            }
            // Checks run in order (missing review, missing type, unchanged type) and the first
            // failing one sets the error code.
            if (reviewRecommendType == null) {
                throw new ReviewException(ReviewErrorType.REVIEW_RECOMMEND_TYPE_REQUIRED);
            }
            // Setting the same recommend type again is rejected with
            // REVIEW_RECOMMEND_TYPES_ARE_EQUAL, so no save and no cache eviction happen.
            if (EnumTypeUtil.equals((EnumType) review.getReviewRecommendType(), (EnumType) reviewRecommendType)) {
                throw new ReviewException(ReviewErrorType.REVIEW_RECOMMEND_TYPES_ARE_EQUAL);
            }
            review.setReviewRecommendType(reviewRecommendType);
            reviewService.save(review, true);
            // Eviction is scheduled only after save returns; a failed save leaves both cache
            // regions untouched.
            cachedItemService.scheduleEvictCacheRegion("rcmReviewContextualElements", true);
            cachedItemService.scheduleEvictCacheRegion("rcmReviewElements", false);
            return new ReviewProcessResult();
        } catch (Exception e) {
            return new ReviewProcessResult(new ErrorDTO(e));
        }
    }
}
