/*
 * Two-value EnumType marking a review as normal or best. Each constant holds an order, a type
 * code, an English label, a Korean description and a translate key.
 */
package io.lanrara.core.review.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 리뷰 추천 (베스트 리뷰)
 */
public class ReviewRecommendType extends EnumType<ReviewRecommendType> {

    private static final long serialVersionUID = 1L;

    public static final ReviewRecommendType NORMAL = new ReviewRecommendType(100, "NORMAL", "Normal", "일반", "normal");
    public static final ReviewRecommendType BEST = new ReviewRecommendType(200, "BEST", "Best", "베스트 리뷰", "best");

    public ReviewRecommendType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    /**
     * Prefix supplied to the EnumType base for this family.
     */
    @Override
    protected String getPrefix() {
        return "global.type.review.recommend.type.";
    }
}
