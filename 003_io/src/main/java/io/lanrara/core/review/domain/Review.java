/*
 * Contract for a customer's review of one product. It covers title, contents, tags and star score,
 * plus its kind, status and recommendation state. It also holds child lists of field values,
 * uploaded assets and comments, and ReviewAsset and ReviewComment each point back to their review.
 * Approval and reward data, including the reward amount and the account it went to, are kept on
 * the review itself. Creation audit data comes through AuditCreated.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.core.review.service.type.ReviewRecommendType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.profile.core.domain.Customer;

/**
 * 고객이 상품에 쓴 리뷰
 */
public interface Review extends Serializable, AuditCreated {

    String ADMIN_CRITERIA = "ADMIN_CRITERIA_REVIEW";

    Long getId();

    String getTitle();

    void setTitle(String title);

    String getContents();

    void setContents(String contents);

    /**
     * 쉼표로 구분한 태그
     */
    String getTags();

    void setTags(String tags);

    /**
     * 별점 (1~5)
     */
    Integer getRateScore();

    void setRateScore(Integer rateScore);

    ReviewType getReviewType();

    void setReviewType(ReviewType reviewType);

    ReviewStatusType getReviewStatusType();

    void setReviewStatusType(ReviewStatusType reviewStatusType);

    ReviewRecommendType getReviewRecommendType();

    void setReviewRecommendType(ReviewRecommendType reviewRecommendType);

    Customer getCustomer();

    void setCustomer(Customer customer);

    Product getProduct();

    void setProduct(Product product);

    List<ReviewFieldValue> getReviewFieldValues();

    void setReviewFieldValues(List<ReviewFieldValue> reviewFieldValues);

    List<ReviewAsset> getReviewAssets();

    void setReviewAssets(List<ReviewAsset> reviewAssets);

    List<ReviewComment> getReviewComments();

    void setReviewComments(List<ReviewComment> reviewComments);

    /**
     * 처음 승인된 일시
     */
    LocalDateTime getApprovedDate();

    void setApprovedDate(LocalDateTime approvedDate);

    /**
     * 승인 적립금이 지급되었는지
     */
    boolean isRewarded();

    void setRewarded(boolean rewarded);

    /**
     * This amount is held on the review separately from ReviewConfig.getRewardAmount; the two are
     * distinct values.
     */
    BigDecimal getRewardAmount();

    void setRewardAmount(BigDecimal rewardAmount);

    /**
     * 적립금을 넣은 계정 번호
     */
    String getRewardAccountNumber();

    void setRewardAccountNumber(String rewardAccountNumber);
}
