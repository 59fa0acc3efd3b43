/*
 * Keeps two in-memory caches: review DTOs keyed by review id, and the list of active review
 * configurations. refreshReview reloads one review through ReviewService and replaces or drops its
 * entry. getReviewConfigs loads the config list lazily, refreshReviewConfigs clears it, and
 * getReviewConfig picks one config from it by review type.
 */
package io.lanrara.core.review.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewConfigImpl;
import io.lanrara.core.review.dto.ReviewDTO;
import io.lanrara.core.review.service.type.ReviewType;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmReviewCacheService")
public class ReviewCacheServiceImpl implements ReviewCacheService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "rcmReviewService")
    protected ReviewService reviewService;

    /**
     * Only refreshReview writes here: a found review replaces its entry with a new DTO, and a
     * missing review removes the entry.
     */
    protected final Map<Long, ReviewDTO> reviews = new ConcurrentHashMap<>();

    /**
     * Null means not loaded, and the next getReviewConfigs call fills it. It is volatile, so a
     * list stored by one thread is seen by the others.
     */
    protected volatile List<ReviewConfig> reviewConfigs;

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public ReviewDTO refreshReview(Long reviewId) {
        if (reviewId == null) {
            return null;
        }
        Review review = reviewService.findReviewById(reviewId);
        if (review == null) {
            reviews.remove(reviewId);
            return null;
        }
        ReviewDTO dto = new ReviewDTO(review);
        reviews.put(reviewId, dto);
        return dto;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public void refreshReviewConfigs(boolean lazy) {
        reviewConfigs = null;
        if (!lazy) {
            getReviewConfigs();
        }
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public List<ReviewConfig> getReviewConfigs() {
        // The field is read once into a local, so a concurrent refreshReviewConfigs setting it to
        // null cannot make this call return null.
        List<ReviewConfig> configs = reviewConfigs;
        if (configs == null) {
            configs = em.createQuery("select c from " + ReviewConfigImpl.class.getName() + " c where c.active = true order by c.id", ReviewConfig.class)
                    .getResultList();
            // Calling size() on each field's options loads those collections inside this read-only
            // transaction, before the configs are shared.
            for (ReviewConfig config : configs) {
                // 캐시에 두기 전에 평가 항목과 선택지를 읽어 둔다
                config.getReviewFields().forEach(field -> field.getReviewFieldOptions().size());
            }
            // Unmodifiable because every caller gets the same list.
            configs = Collections.unmodifiableList(configs);
            reviewConfigs = configs;
        }
        return configs;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public ReviewConfig getReviewConfig(ReviewType reviewType) {
        // The first config with no review type is the fallback. Example: with configs [1: no type,
        // 2: PHOTO], PHOTO returns 2 and TEXT returns 1. With no match and no typeless config, the
        // result is null.
        ReviewConfig common = null;
        for (ReviewConfig config : getReviewConfigs()) {
            if (config.getReviewType() == null) {
                if (common == null) {
                    common = config;
                }
            } else if (EnumTypeUtil.equals(config.getReviewType(), reviewType)) {
                return config;
            }
        }
        return common;
    }
}
