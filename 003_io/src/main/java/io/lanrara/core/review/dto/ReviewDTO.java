/*
 * Read-only view of a Review built for display. The constructor copies the review's scalar fields
 * and turns the enums into string codes. It splits the tags string into a list, copies the
 * customer and product ids and names when they are present, collects the asset URLs, and counts
 * the comments. Each field value becomes an entry mapping the field name to display text.
 * getDisplayValue produces that text: a star item shows its number, and an option item shows the
 * name of the option whose priority equals the stored score. The no-arg constructor leaves every
 * list and map empty and every other field at its default.
 */
package io.lanrara.core.review.dto;

import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewAsset;
import io.lanrara.core.review.domain.ReviewFieldOption;
import io.lanrara.core.review.domain.ReviewFieldValue;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 화면에 보여주는 리뷰
 */
public class ReviewDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;
    protected String title;
    protected String contents;
    protected List<String> tags = new ArrayList<>();
    protected Integer rateScore;
    protected String reviewType;
    protected String reviewStatusType;
    protected String reviewRecommendType;
    protected Long customerId;
    protected String customerName;
    protected Long productId;
    protected String productName;
    protected List<String> assetUrls = new ArrayList<>();
    protected Map<String, String> fieldValues = new LinkedHashMap<>();
    protected int commentCount;
    protected LocalDateTime approvedDate;
    protected boolean rewarded;

    public ReviewDTO() {
    }

    /**
     * The review's field values must each have a non-null ReviewField, since the field name and
     * options are read without a check.
     */
    public ReviewDTO(Review review) {
        this.id = review.getId();
        this.title = review.getTitle();
        this.contents = review.getContents();
        // defaultString turns null tags into "", which splits to nothing. Example: "a, ,b " splits
        // into "a", " ", "b "; the blank piece is skipped and the others are trimmed, giving [a,
        // b].
        for (String tag : StringUtils.split(StringUtils.defaultString(review.getTags()), ',')) {
            if (StringUtils.isNotBlank(tag)) {
                this.tags.add(StringUtils.trim(tag));
            }
        }
        this.rateScore = review.getRateScore();
        // Each enum is checked for null before getType() is called, so a missing enum becomes a
        // null code rather than an exception.
        this.reviewType = review.getReviewType() == null ? null : review.getReviewType().getType();
        this.reviewStatusType = review.getReviewStatusType() == null ? null : review.getReviewStatusType().getType();
        this.reviewRecommendType = review.getReviewRecommendType() == null ? null : review.getReviewRecommendType().getType();
        // The customer id and name stay null when the review has no customer; the product block
        // below works the same way.
        if (review.getCustomer() != null) {
            this.customerId = review.getCustomer().getId();
            this.customerName = review.getCustomer().getUsername();
        }
        if (review.getProduct() != null) {
            this.productId = review.getProduct().getId();
            this.productName = review.getProduct().getName();
        }
        if (review.getReviewAssets() != null) {
            for (ReviewAsset asset : review.getReviewAssets()) {
                this.assetUrls.add(asset.getUrl());
            }
        }
        if (review.getReviewFieldValues() != null) {
            for (ReviewFieldValue value : review.getReviewFieldValues()) {
                // Keys keep the order of the review's field values. A second value for a field
                // with the same name replaces the first one's text but keeps the first one's
                // position.
                this.fieldValues.put(value.getReviewField().getName(), getDisplayValue(value));
            }
        }
        // A null comment list counts as 0 comments.
        this.commentCount = review.getReviewComments() == null ? 0 : review.getReviewComments().size();
        this.approvedDate = review.getApprovedDate();
        this.rewarded = review.isRewarded();
    }

    /**
     * 별점 항목이면 점수, 선택지 항목이면 점수(순서)가 같은 선택지의 이름
     */
    protected static String getDisplayValue(ReviewFieldValue value) {
        // A value with no score maps to null, whatever the kind of field.
        if (value.getRateScore() == null) {
            return null;
        }
        // For option items, it scans the options in list order for one whose priority equals the
        // score. Example: options with priorities 1, 2, 3 named A, B, C and a score of 2 give "B".
        // With no match, or for a star item, it falls through and returns the number as text, such
        // as "2".
        if (!Boolean.TRUE.equals(value.getReviewField().getSimpleRate())) {
            for (ReviewFieldOption option : value.getReviewField().getReviewFieldOptions()) {
                if (option.getPriority() != null && option.getPriority().intValue() == value.getRateScore().intValue()) {
                    return option.getName();
                }
            }
        }
        return value.getRateScore().toString();
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContents() {
        return contents;
    }

    public List<String> getTags() {
        return tags;
    }

    public Integer getRateScore() {
        return rateScore;
    }

    public String getReviewType() {
        return reviewType;
    }

    public String getReviewStatusType() {
        return reviewStatusType;
    }

    public String getReviewRecommendType() {
        return reviewRecommendType;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public Long getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public List<String> getAssetUrls() {
        return assetUrls;
    }

    /**
     * 평가 항목 이름 -> 보여줄 값
     */
    public Map<String, String> getFieldValues() {
        return fieldValues;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public LocalDateTime getApprovedDate() {
        return approvedDate;
    }

    public boolean isRewarded() {
        return rewarded;
    }
}
