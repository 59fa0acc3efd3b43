package io.lanrara.core.review.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 리뷰의 평가 항목 (예: 사이즈). 별점 항목이거나, 선택지(ReviewFieldOption) 중 하나를 고르는 항목이다.
 */
public interface ReviewField extends Serializable {

    Long getId();

    ReviewConfig getReviewConfig();

    void setReviewConfig(ReviewConfig reviewConfig);

    String getName();

    void setName(String name);

    /**
     * 화면/속성 이름으로 쓰는 별칭 (영문)
     */
    String getAlias();

    void setAlias(String alias);

    /**
     * 별점 항목인지 (아니면 선택지 항목: 점수는 고른 선택지의 priority)
     */
    Boolean getSimpleRate();

    void setSimpleRate(Boolean simpleRate);

    Integer getPriority();

    void setPriority(Integer priority);

    List<ReviewFieldOption> getReviewFieldOptions();

    void setReviewFieldOptions(List<ReviewFieldOption> reviewFieldOptions);
}
