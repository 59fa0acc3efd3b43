/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.rating.service;

import org.dalnovan.core.rating.domain.ReviewDetail;
import org.dalnovan.core.rating.domain.ReviewDetailApprove;

public interface RatingService {

    ReviewDetail findReviewById(Long reviewId);

    ReviewDetailApprove createReviewDetailApprove();

    ReviewDetailApprove saveReviewDetailApprove(ReviewDetailApprove reviewDetailApprove);

    /**
     * The credit type a review reward is paid in. It is the program's own type: the program hands it over with
     * {@link #setRewardCreditType(Object)}; until then this is null and no reward is paid.
     */
    <T> T getRewardCreditType();

    void setRewardCreditType(Object rewardCreditType);
}
