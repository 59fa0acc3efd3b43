/*
 * Declares the two admin review actions, changing approval status and changing recommend type,
 * whose implementation reports failures inside the returned ReviewProcessResult instead of
 * throwing.
 */
package io.lanrara.core.admin.review.service;

import io.lanrara.core.admin.review.service.dto.ReviewProcessResult;
import io.lanrara.core.review.service.type.ReviewRecommendType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;

public interface AdminReviewService {

    ReviewProcessResult approveReviewStatus(Long reviewId, ReviewStatusType reviewStatusType, ReviewType reviewType);

    ReviewProcessResult changeReviewRecommendType(Long reviewId, ReviewRecommendType reviewRecommendType);
}
