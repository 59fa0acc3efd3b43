/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.rating.service;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.core.rating.domain.ReviewDetail;
import org.dalnovan.core.rating.domain.ReviewDetailApprove;
import org.dalnovan.core.rating.domain.ReviewDetailApproveImpl;
import org.dalnovan.core.rating.domain.ReviewDetailImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("blRatingService")
public class RatingServiceImpl implements RatingService {

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    protected volatile Object rewardCreditType;

    @Override
    public ReviewDetail findReviewById(Long reviewId) {
        return reviewId == null ? null : em.find(ReviewDetailImpl.class, reviewId);
    }

    @Override
    public ReviewDetailApprove createReviewDetailApprove() {
        return new ReviewDetailApproveImpl();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ReviewDetailApprove saveReviewDetailApprove(ReviewDetailApprove reviewDetailApprove) {
        if (reviewDetailApprove.getId() == null) {
            em.persist(reviewDetailApprove);
            return reviewDetailApprove;
        }
        return em.merge(reviewDetailApprove);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getRewardCreditType() {
        return (T) rewardCreditType;
    }

    @Override
    public void setRewardCreditType(Object rewardCreditType) {
        this.rewardCreditType = rewardCreditType;
    }
}
