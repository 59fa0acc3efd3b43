package io.lanrara.core.review.service;

import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.dto.ReviewDTO;
import io.lanrara.core.review.service.type.ReviewType;

import java.util.List;

/**
 * 화면에 보여주는 리뷰와 사용중인 리뷰 설정을 메모리에 둔다.
 */
public interface ReviewCacheService {

    /**
     * 리뷰를 다시 읽어 캐시에 넣는다.
     *
     * @return 리뷰. 없으면 null (캐시에서도 뺀다)
     */
    ReviewDTO refreshReview(Long reviewId);

    /**
     * 리뷰 설정 캐시를 새로 고친다.
     *
     * @param lazy 비우기만 하고 다음에 쓸 때 읽을지 (아니면 바로 다시 읽는다)
     */
    void refreshReviewConfigs(boolean lazy);

    /**
     * 사용중인 리뷰 설정들
     */
    List<ReviewConfig> getReviewConfigs();

    /**
     * 리뷰 종류에 맞는 사용중인 설정 (종류가 같은 설정, 없으면 종류가 없는 설정). 없으면 null
     */
    ReviewConfig getReviewConfig(ReviewType reviewType);
}
