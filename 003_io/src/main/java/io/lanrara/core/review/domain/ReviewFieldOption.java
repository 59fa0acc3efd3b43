package io.lanrara.core.review.domain;

import java.io.Serializable;

/**
 * 평가 항목의 선택지 (예: 작아요/딱 맞아요/커요). priority 가 점수가 된다.
 */
public interface ReviewFieldOption extends Serializable {

    Long getId();

    ReviewField getReviewField();

    void setReviewField(ReviewField reviewField);

    String getName();

    void setName(String name);

    Integer getPriority();

    void setPriority(Integer priority);
}
