/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.rating.domain;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import org.dalnovan.core.rating.service.type.ReviewStatusType;

@Entity
@Table(name = "BLC_REVIEW_DETAIL_APPROVE")
public class ReviewDetailApproveImpl implements ReviewDetailApprove {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "REVIEW_DETAIL_APPROVE_ID")
    protected Long id;

    @ManyToOne(targetEntity = ReviewDetailImpl.class, optional = false)
    @JoinColumn(name = "REVIEW_DETAIL_ID")
    protected ReviewDetail reviewDetail;

    @Column(name = "REVIEW_STATUS")
    protected String reviewStatusType;

    @Column(name = "APPROVED_AT")
    protected LocalDateTime approvedAt;

    @PrePersist
    protected void prePersist() {
        if (approvedAt == null) {
            approvedAt = LocalDateTime.now();
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public ReviewDetail getReviewDetail() {
        return reviewDetail;
    }

    @Override
    public void setReviewDetail(ReviewDetail reviewDetail) {
        this.reviewDetail = reviewDetail;
    }

    @Override
    public ReviewStatusType getReviewStatusType() {
        return ReviewStatusType.getInstance(reviewStatusType);
    }

    @Override
    public void setReviewStatusType(ReviewStatusType reviewStatusType) {
        this.reviewStatusType = reviewStatusType == null ? null : reviewStatusType.getType();
    }

    @Override
    public LocalDateTime getApprovedAt() {
        return approvedAt;
    }
}
