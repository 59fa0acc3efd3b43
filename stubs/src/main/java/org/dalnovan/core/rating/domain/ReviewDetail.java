/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.rating.domain;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.rating.service.type.ReviewStatusType;
import org.dalnovan.profile.core.domain.Customer;

/**
 * A customer's review of an ordered item, with its moderation status, reward and approval log.
 */
public interface ReviewDetail extends Serializable {

    Long getId();

    Customer getCustomer();

    void setCustomer(Customer customer);

    ReviewStatusType getReviewStatus();

    void setReviewStatus(ReviewStatusType reviewStatus);

    Money getRewardAmount();

    void setRewardAmount(Money rewardAmount);

    List<ReviewDetailApprove> getReviewDetailApproves();

    void addReviewDetailApprove(ReviewDetailApprove reviewDetailApprove);
}
