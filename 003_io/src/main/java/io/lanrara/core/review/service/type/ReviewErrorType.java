/*
 * Defines the fixed set of review error cases as EnumType constants that also implement ErrorType,
 * so they can be given to ReviewException. Each constant carries an order, a type code, an English
 * label, a Korean description and a translate key.
 */
package io.lanrara.core.review.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

/**
 * 리뷰 처리 오류
 */
public class ReviewErrorType extends EnumType<ReviewErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    /**
     * Orders step by 100 in declaration order. ReviewServiceImpl throws REVIEW_NOT_FOUND for a
     * missing review and COMMENT_CONTENTS_REQUIRED for blank comment contents.
     */
    public static final ReviewErrorType REVIEW_NOT_FOUND = new ReviewErrorType(100, "REVIEW_NOT_FOUND", "Review does not exist", "리뷰가 존재하지 않습니다.", "review.not.found");
    public static final ReviewErrorType REVIEW_STATUS_TYPE_REQUIRED = new ReviewErrorType(200, "REVIEW_STATUS_TYPE_REQUIRED", "Review status is required", "리뷰 승인 상태가 필요합니다.", "review.status.type.required");
    public static final ReviewErrorType REVIEW_RECOMMEND_TYPE_REQUIRED = new ReviewErrorType(300, "REVIEW_RECOMMEND_TYPE_REQUIRED", "Review recommend type is required", "리뷰 추천 유형이 필요합니다.", "review.recommend.type.required");
    public static final ReviewErrorType REVIEW_RECOMMEND_TYPES_ARE_EQUAL = new ReviewErrorType(400, "REVIEW_RECOMMEND_TYPES_ARE_EQUAL", "Review already has the recommend type", "이미 같은 추천 유형입니다.", "review.recommend.types.are.equal");
    public static final ReviewErrorType COMMENT_CONTENTS_REQUIRED = new ReviewErrorType(500, "COMMENT_CONTENTS_REQUIRED", "Comment is required", "댓글 내용이 필요합니다.", "comment.contents.required");

    public ReviewErrorType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    /**
     * Prefix this family supplies through the EnumType hook.
     */
    @Override
    protected String getPrefix() {
        return "global.type.review.error.type.";
    }
}
