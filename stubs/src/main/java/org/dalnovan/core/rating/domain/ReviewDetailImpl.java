/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.rating.domain;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.rating.service.type.ReviewStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "BLC_REVIEW_DETAIL")
public class ReviewDetailImpl implements ReviewDetail {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "REVIEW_DETAIL_ID")
    protected Long id;

    @ManyToOne(targetEntity = CustomerImpl.class)
    @JoinColumn(name = "CUSTOMER_ID")
    protected Customer customer;

    /** the reviewed order item */
    @Column(name = "ORDER_ITEM_ID")
    protected Long orderItemId;

    @Column(name = "RATING")
    protected Double rating;

    @Lob
    @Column(name = "REVIEW_TEXT")
    protected String reviewText;

    @Column(name = "REVIEW_SUBMITTED_DATE")
    protected LocalDateTime reviewSubmittedDate;

    @Column(name = "REVIEW_STATUS", nullable = false)
    protected String reviewStatus = ReviewStatusType.PENDING.getType();

    @Column(name = "REWARD_AMOUNT", precision = 19, scale = 5)
    protected BigDecimal rewardAmount;

    @OneToMany(mappedBy = "reviewDetail", targetEntity = ReviewDetailApproveImpl.class, cascade = CascadeType.ALL)
    @OrderBy("id")
    protected List<ReviewDetailApprove> reviewDetailApproves = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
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
    public ReviewStatusType getReviewStatus() {
        return ReviewStatusType.getInstance(reviewStatus);
    }

    @Override
    public void setReviewStatus(ReviewStatusType reviewStatus) {
        this.reviewStatus = reviewStatus == null ? null : reviewStatus.getType();
    }

    @Override
    public Money getRewardAmount() {
        return rewardAmount == null ? null : new Money(rewardAmount);
    }

    @Override
    public void setRewardAmount(Money rewardAmount) {
        this.rewardAmount = rewardAmount == null ? null : rewardAmount.getAmount();
    }

    @Override
    public List<ReviewDetailApprove> getReviewDetailApproves() {
        return reviewDetailApproves;
    }

    @Override
    public void addReviewDetailApprove(ReviewDetailApprove reviewDetailApprove) {
        reviewDetailApprove.setReviewDetail(this);
        reviewDetailApproves.add(reviewDetailApprove);
    }
}
