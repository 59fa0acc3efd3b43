package io.lanrara.core.review.service;

import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.service.exception.ReviewException;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;

/**
 * 리뷰의 승인 상태를 바꾸고, 승인 적립금을 지급하거나 회수한다.
 */
public interface ReviewApproveService {

    /**
     * 리뷰를 그 상태로 바꾼다 (종류가 있으면 종류도).
     * 처음 승인되면 리뷰 설정의 적립금을 고객 계정에 넣고, removePreAddedRewardQueue 면 이미 넣은 적립금을 회수한다.
     *
     * @param removePreAddedRewardQueue 승인이 풀리는 경우: 지급한 적립금을 회수할지
     * @param skipReward 적립금 지급 없이 상태만 바꿀지
     * @throws ReviewException 상태가 없을 때
     */
    Review processApprove(Review review, ReviewStatusType reviewStatusType, ReviewType reviewType,
                          boolean removePreAddedRewardQueue, boolean skipReward) throws ReviewException;
}
