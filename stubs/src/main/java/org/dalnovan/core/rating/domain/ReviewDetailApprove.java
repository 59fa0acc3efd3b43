/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.rating.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.dalnovan.core.rating.service.type.ReviewStatusType;

/**
 * One entry of a review's moderation log: the status it was given and when.
 */
public interface ReviewDetailApprove extends Serializable {

    Long getId();

    ReviewDetail getReviewDetail();

    void setReviewDetail(ReviewDetail reviewDetail);

    ReviewStatusType getReviewStatusType();

    void setReviewStatusType(ReviewStatusType reviewStatusType);

    LocalDateTime getApprovedAt();
}
