/*
 * JPA entity for a customer's review of a product. It stores text, comma-separated tags, a star
 * score, and three enum values kept as string codes. It also links to the customer, the product,
 * and three owned child collections: field values, assets and comments. It records approval and
 * reward state too: when it was approved, and whether a credit reward was paid, how much, and into
 * which account. ReviewApproveServiceImpl sets the status, approval date and reward fields, and
 * ReviewDTO reads all of this for display. New reviews start with the REQUESTED status, the NORMAL
 * recommendation and rewarded false, and the created info is filled just before the first insert.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.audit.domain.CreatedInfo;
import io.lanrara.core.review.service.type.ReviewRecommendType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW")
@Description(name = "리뷰", comment = "고객이 상품에 쓴 리뷰")
public class ReviewImpl implements Review {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "Review", columnName = "REVIEW_ID")
    protected Long id;

    @Column(name = "TITLE")
    @Description(name = "제목")
    protected String title;

    @Text
    @Column(name = "CONTENTS")
    @Description(name = "내용")
    protected String contents;

    /**
     * ReviewDTO splits this on ',' and trims each piece, so spaces around commas are harmless and
     * empty pieces are dropped.
     */
    @Column(name = "TAGS")
    @Description(name = "태그", comment = "쉼표로 구분")
    protected String tags;

    @Column(name = "RATE_SCORE")
    @Description(name = "별점")
    protected Integer rateScore;

    /**
     * Stored as the enum's string code. Only the enum getter and setter below convert between code
     * and enum, so the column holds codes, not enum names.
     */
    @Column(name = "REVIEW_TYPE")
    @Description(name = "리뷰 종류", comment = "ReviewType")
    protected String reviewType;

    /**
     * New reviews start as REQUESTED. ReviewApproveServiceImpl.processApprove is where the status
     * is moved to another value.
     */
    @Column(name = "REVIEW_STATUS_TYPE")
    @IndexField
    @Description(name = "승인 상태", comment = "ReviewStatusType")
    protected String reviewStatusType = ReviewStatusType.REQUESTED.getType();

    @Column(name = "REVIEW_RECOMMEND_TYPE")
    @Description(name = "추천", comment = "ReviewRecommendType")
    protected String reviewRecommendType = ReviewRecommendType.NORMAL.getType();

    @ManyToOne(targetEntity = CustomerImpl.class)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    @Description(name = "고객")
    protected Customer customer;

    @ManyToOne(targetEntity = ProductImpl.class)
    @JoinColumn(name = "PRODUCT_ID")
    @IndexField
    @Description(name = "상품")
    protected Product product;

    /**
     * All three collections are mapped by the child's review field, so each child must have
     * setReview(this) set for its FK to be written. Cascade ALL with orphanRemoval deletes
     * children removed from a list. Field values load ordered by id, which is the insertion order
     * ReviewDTO keeps in its LinkedHashMap.
     */
    @OneToMany(mappedBy = "review", targetEntity = ReviewFieldValueImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("id")
    protected List<ReviewFieldValue> reviewFieldValues = new ArrayList<>();

    @OneToMany(mappedBy = "review", targetEntity = ReviewAssetImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("priority")
    protected List<ReviewAsset> reviewAssets = new ArrayList<>();

    @OneToMany(mappedBy = "review", targetEntity = ReviewCommentImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("id")
    protected List<ReviewComment> reviewComments = new ArrayList<>();

    /**
     * Set by processApprove on the first approval only. It stays as it is if the review is later
     * un-approved and approved again.
     */
    @Column(name = "APPROVED_DATE")
    @Description(name = "승인 일시")
    protected LocalDateTime approvedDate;

    /**
     * Starts false. processApprove calls giveReward only while this is false and withdrawReward
     * only while it is true, so this flag is what keeps a reward from being paid twice.
     */
    @Column(name = "IS_REWARDED")
    @Description(name = "적립금 지급 여부")
    protected Boolean rewarded = false;

    /**
     * Amount actually deposited, with 5 decimal places. withdrawReward reads it as the most it
     * will take back, and clears it to null afterwards.
     */
    @Column(name = "REWARD_AMOUNT", precision = 19, scale = 5)
    @Description(name = "지급한 적립금")
    protected BigDecimal rewardAmount;

    /**
     * Credit account the reward went into. withdrawReward looks the account up by this number, so
     * it must stay set for as long as rewarded is true.
     */
    @Column(name = "REWARD_ACCOUNT_NUMBER")
    @Description(name = "적립금 계정 번호")
    protected String rewardAccountNumber;

    @Embedded
    protected CreatedInfo created;

    /**
     * Runs only before the first insert. It passes any created info already set to
     * CreatedInfo.fill and stores what comes back.
     */
    @PrePersist
    protected void prePersistReview() {
        created = CreatedInfo.fill(created);
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getContents() {
        return contents;
    }

    @Override
    public void setContents(String contents) {
        this.contents = contents;
    }

    @Override
    public String getTags() {
        return tags;
    }

    @Override
    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    public Integer getRateScore() {
        return rateScore;
    }

    @Override
    public void setRateScore(Integer rateScore) {
        this.rateScore = rateScore;
    }

    @Override
    public ReviewType getReviewType() {
        // Converts the stored code back to the enum type on each call. ReviewDTO null-checks the
        // result before reading getType().
        return EnumTypeUtil.getEnumType(ReviewType.class, reviewType);
    }

    @Override
    public void setReviewType(ReviewType reviewType) {
        // Stores only the code from EnumTypeUtil.getType, so the column stays in the same form
        // that getReviewType reads.
        this.reviewType = EnumTypeUtil.getType(reviewType);
    }

    @Override
    public ReviewStatusType getReviewStatusType() {
        return EnumTypeUtil.getEnumType(ReviewStatusType.class, reviewStatusType);
    }

    @Override
    public void setReviewStatusType(ReviewStatusType reviewStatusType) {
        this.reviewStatusType = EnumTypeUtil.getType(reviewStatusType);
    }

    @Override
    public ReviewRecommendType getReviewRecommendType() {
        return EnumTypeUtil.getEnumType(ReviewRecommendType.class, reviewRecommendType);
    }

    @Override
    public void setReviewRecommendType(ReviewRecommendType reviewRecommendType) {
        this.reviewRecommendType = EnumTypeUtil.getType(reviewRecommendType);
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public Product getProduct() {
        return product;
    }

    @Override
    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public List<ReviewFieldValue> getReviewFieldValues() {
        return reviewFieldValues;
    }

    @Override
    public void setReviewFieldValues(List<ReviewFieldValue> reviewFieldValues) {
        this.reviewFieldValues = reviewFieldValues;
    }

    @Override
    public List<ReviewAsset> getReviewAssets() {
        return reviewAssets;
    }

    @Override
    public void setReviewAssets(List<ReviewAsset> reviewAssets) {
        this.reviewAssets = reviewAssets;
    }

    @Override
    public List<ReviewComment> getReviewComments() {
        return reviewComments;
    }

    @Override
    public void setReviewComments(List<ReviewComment> reviewComments) {
        this.reviewComments = reviewComments;
    }

    @Override
    public LocalDateTime getApprovedDate() {
        return approvedDate;
    }

    @Override
    public void setApprovedDate(LocalDateTime approvedDate) {
        this.approvedDate = approvedDate;
    }

    @Override
    public boolean isRewarded() {
        // A null column value reads as not rewarded.
        return Boolean.TRUE.equals(rewarded);
    }

    @Override
    public void setRewarded(boolean rewarded) {
        // The primitive argument is boxed, so this setter never writes null.
        this.rewarded = rewarded;
    }

    @Override
    public BigDecimal getRewardAmount() {
        return rewardAmount;
    }

    @Override
    public void setRewardAmount(BigDecimal rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    @Override
    public String getRewardAccountNumber() {
        return rewardAccountNumber;
    }

    @Override
    public void setRewardAccountNumber(String rewardAccountNumber) {
        this.rewardAccountNumber = rewardAccountNumber;
    }

    /**
     * Not part of the Review interface, so callers that hold only a Review cannot reach the
     * created info.
     */
    public CreatedInfo getCreated() {
        return created;
    }

    public void setCreated(CreatedInfo created) {
        this.created = created;
    }
}
