/*
 * EnumType for the kind of review: text, photo or video. ReviewCacheServiceImpl compares it with
 * each config's review type to pick a configuration.
 */
package io.lanrara.core.review.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 리뷰 종류
 */
public class ReviewType extends EnumType<ReviewType> {

    private static final long serialVersionUID = 1L;

    public static final ReviewType TEXT = new ReviewType(100, "TEXT", "Text", "일반 리뷰", "text");
    public static final ReviewType PHOTO = new ReviewType(200, "PHOTO", "Photo", "포토 리뷰", "photo");
    public static final ReviewType VIDEO = new ReviewType(300, "VIDEO", "Video", "동영상 리뷰", "video");

    public ReviewType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    /**
     * Prefix this family supplies to the EnumType base class.
     */
    @Override
    protected String getPrefix() {
        return "global.type.review.type.";
    }
}
