package io.lanrara.core.review.domain;

import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.review.service.type.ReviewType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 리뷰 종류별 설정: 평가 항목과, 승인되면 주는 적립금
 */
public interface ReviewConfig extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    ReviewType getReviewType();

    void setReviewType(ReviewType reviewType);

    /**
     * 승인되면 지급하는 적립금 (없거나 0 이면 지급하지 않는다)
     */
    BigDecimal getRewardAmount();

    void setRewardAmount(BigDecimal rewardAmount);

    /**
     * 적립금을 넣을 계정 종류 (없으면 마일리지)
     */
    CreditType getRewardCreditType();

    void setRewardCreditType(CreditType rewardCreditType);

    List<ReviewField> getReviewFields();

    void setReviewFields(List<ReviewField> reviewFields);

    boolean isActive();

    void setActive(boolean active);
}
