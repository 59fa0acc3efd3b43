/*
 * Maps a review configuration to T_REVIEW_CONFIG. It stores a name, an optional review type, the
 * reward amount and credit type paid on approval, the active flag and the ordered evaluation
 * fields it owns. Both types are stored as code strings and resolved through EnumTypeUtil in the
 * accessors. Fields are saved, updated and deleted together with the config through cascading.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.review.service.type.ReviewType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_CONFIG")
@Description(name = "리뷰 설정", comment = "리뷰 종류별 평가 항목과 승인 적립금")
public class ReviewConfigImpl implements ReviewConfig {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ReviewConfig", columnName = "REVIEW_CONFIG_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "이름")
    protected String name;

    /**
     * A null code stands for every review type, as the column description states.
     */
    @Column(name = "REVIEW_TYPE")
    @Description(name = "리뷰 종류", comment = "ReviewType (없으면 모든 종류)")
    protected String reviewType;

    /**
     * Scale 5 stores 1000 as 1000.00000, with room for up to 14 integer digits.
     */
    @Column(name = "REWARD_AMOUNT", precision = 19, scale = 5)
    @Description(name = "승인 적립금")
    protected BigDecimal rewardAmount;

    @Column(name = "REWARD_CREDIT_TYPE")
    @Description(name = "적립 계정 종류", comment = "CreditType")
    protected String rewardCreditType;

    /**
     * ReviewFieldImpl owns the foreign key through its reviewConfig property, so each field needs
     * its reviewConfig set to this config. orphanRemoval deletes a field that is dropped from the
     * list, and OrderBy loads the fields in ascending priority.
     */
    @OneToMany(mappedBy = "reviewConfig", targetEntity = ReviewFieldImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("priority")
    protected List<ReviewField> reviewFields = new ArrayList<>();

    /**
     * Starts true, so a new config is active at once, unlike DynamicPriceImpl's false default.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected Boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public ReviewType getReviewType() {
        return EnumTypeUtil.getEnumType(ReviewType.class, reviewType);
    }

    @Override
    public void setReviewType(ReviewType reviewType) {
        this.reviewType = EnumTypeUtil.getType(reviewType);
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
    public CreditType getRewardCreditType() {
        // Returns the constant for the stored code as it is; this getter applies no default when
        // the code is null.
        return EnumTypeUtil.getEnumType(CreditType.class, rewardCreditType);
    }

    @Override
    public void setRewardCreditType(CreditType rewardCreditType) {
        this.rewardCreditType = EnumTypeUtil.getType(rewardCreditType);
    }

    @Override
    public List<ReviewField> getReviewFields() {
        return reviewFields;
    }

    @Override
    public void setReviewFields(List<ReviewField> reviewFields) {
        this.reviewFields = reviewFields;
    }

    @Override
    public boolean isActive() {
        // A null column value reads as false, despite the field's true default.
        return Boolean.TRUE.equals(active);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }
}
