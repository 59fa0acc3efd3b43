/*
 * EnumType for a review's approval state, with four constants: waiting for approval, approved,
 * rejected and hidden, ordered 100 to 400 in that sequence.
 */
package io.lanrara.core.review.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 리뷰 승인 상태
 */
public class ReviewStatusType extends EnumType<ReviewStatusType> {

    private static final long serialVersionUID = 1L;

    /**
     * Orders step by 100, which leaves gaps between the states.
     */
    public static final ReviewStatusType REQUESTED = new ReviewStatusType(100, "REQUESTED", "Requested", "승인 대기", "requested");
    public static final ReviewStatusType APPROVED = new ReviewStatusType(200, "APPROVED", "Approved", "승인", "approved");
    public static final ReviewStatusType REJECTED = new ReviewStatusType(300, "REJECTED", "Rejected", "반려", "rejected");
    public static final ReviewStatusType HIDDEN = new ReviewStatusType(400, "HIDDEN", "Hidden", "숨김", "hidden");

    public ReviewStatusType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    /**
     * Prefix this family passes to the EnumType base.
     */
    @Override
    protected String getPrefix() {
        return "global.type.review.status.type.";
    }
}
