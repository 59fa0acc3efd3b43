/*
 * Carries the facts that review approval rules evaluate, with one property per rule field name. It
 * holds the review's type, status and recommendation as string codes, its star score, yes/no flags
 * about the review, and counts of the customer's and product's reviews. The four maps key counts
 * by review type code. They start as empty HashMaps and have no setters, so whoever builds this
 * object fills them through the map a getter returns. The class has no logic of its own. Any value
 * the builder leaves unset reads as false for a flag, 0 for a count, and null for a code or the
 * score.
 */
package io.lanrara.core.review.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 리뷰 승인 규칙(REVIEW_FIELDS, io.lanrara.admin.web.rulebuilder.service.ReviewRuleFieldServiceImpl)이 평가하는 값.
 * 규칙 필드 이름이 이 클래스의 속성 이름이다.
 */
public class ReviewApproveDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Plain string codes, not enums, so a rule compares them against the codes the type enums
     * produce, as ReviewImpl stores them.
     */
    protected String reviewType;
    protected String reviewStatusType;
    protected String reviewRecommendType;
    /**
     * A boxed Integer, so it is null when the review has no score. A rule that tests it should
     * check isScored first, or handle null.
     */
    protected Integer rateScore;
    protected boolean afterReview;
    protected boolean additionalInfoReview;
    protected boolean scored;
    protected boolean writeContent;
    protected boolean firstReview;
    /**
     * The int counts default to 0 when the builder never sets them, so a rule cannot tell "none"
     * from "not filled in".
     */
    protected int accumulatedFirstReviewCount;
    protected int productReviewCount;
    protected int accumulatedReviewCount;
    protected int accumulatedReviewWriteCount;
    /**
     * Keys are review type codes. A rule looking up a type with no entry gets null, not 0.
     */
    protected Map<String, Integer> typedReviewCounts = new HashMap<>();
    protected Map<String, Integer> typedReviewWriteCounts = new HashMap<>();
    protected Map<String, Integer> typedProductReviewCounts = new HashMap<>();
    protected Map<String, Integer> typedProductReviewWriteCounts = new HashMap<>();

    public String getReviewType() {
        return reviewType;
    }

    public void setReviewType(String reviewType) {
        this.reviewType = reviewType;
    }

    public String getReviewStatusType() {
        return reviewStatusType;
    }

    public void setReviewStatusType(String reviewStatusType) {
        this.reviewStatusType = reviewStatusType;
    }

    public String getReviewRecommendType() {
        return reviewRecommendType;
    }

    public void setReviewRecommendType(String reviewRecommendType) {
        this.reviewRecommendType = reviewRecommendType;
    }

    public Integer getRateScore() {
        return rateScore;
    }

    public void setRateScore(Integer rateScore) {
        this.rateScore = rateScore;
    }

    /**
     * 배송 완료 후에 쓴 리뷰인지
     */
    public boolean isAfterReview() {
        return afterReview;
    }

    public void setAfterReview(boolean afterReview) {
        this.afterReview = afterReview;
    }

    /**
     * 평가 항목(추가 정보)을 채운 리뷰인지
     */
    public boolean isAdditionalInfoReview() {
        return additionalInfoReview;
    }

    public void setAdditionalInfoReview(boolean additionalInfoReview) {
        this.additionalInfoReview = additionalInfoReview;
    }

    /**
     * 별점을 준 리뷰인지
     */
    public boolean isScored() {
        return scored;
    }

    public void setScored(boolean scored) {
        this.scored = scored;
    }

    /**
     * 내용을 쓴 리뷰인지
     */
    public boolean isWriteContent() {
        return writeContent;
    }

    public void setWriteContent(boolean writeContent) {
        this.writeContent = writeContent;
    }

    /**
     * 상품의 첫 리뷰인지
     */
    public boolean isFirstReview() {
        return firstReview;
    }

    public void setFirstReview(boolean firstReview) {
        this.firstReview = firstReview;
    }

    public int getAccumulatedFirstReviewCount() {
        return accumulatedFirstReviewCount;
    }

    public void setAccumulatedFirstReviewCount(int accumulatedFirstReviewCount) {
        this.accumulatedFirstReviewCount = accumulatedFirstReviewCount;
    }

    public int getProductReviewCount() {
        return productReviewCount;
    }

    public void setProductReviewCount(int productReviewCount) {
        this.productReviewCount = productReviewCount;
    }

    public int getAccumulatedReviewCount() {
        return accumulatedReviewCount;
    }

    public void setAccumulatedReviewCount(int accumulatedReviewCount) {
        this.accumulatedReviewCount = accumulatedReviewCount;
    }

    public int getAccumulatedReviewWriteCount() {
        return accumulatedReviewWriteCount;
    }

    public void setAccumulatedReviewWriteCount(int accumulatedReviewWriteCount) {
        this.accumulatedReviewWriteCount = accumulatedReviewWriteCount;
    }

    /**
     * 리뷰 종류(type) -> 고객이 쓴 그 종류의 승인된 리뷰 수
     */
    public Map<String, Integer> getTypedReviewCounts() {
        return typedReviewCounts;
    }

    /**
     * Like the other map getters, this returns the live map, which is the only way to put counts
     * into it.
     */
    public Map<String, Integer> getTypedReviewWriteCounts() {
        return typedReviewWriteCounts;
    }

    public Map<String, Integer> getTypedProductReviewCounts() {
        return typedProductReviewCounts;
    }

    public Map<String, Integer> getTypedProductReviewWriteCounts() {
        return typedProductReviewWriteCounts;
    }
}
