package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

/**
 * 리뷰에 단 댓글. 관리자가 단 댓글은 고객이 없고 생성자 유형이 ADMIN 이다.
 */
public interface ReviewComment extends Serializable, AuditCreated {

    String ADMIN_CRITERIA = "ADMIN_CRITERIA_REVIEW_COMMENT";

    Long getId();

    Review getReview();

    void setReview(Review review);

    Customer getCustomer();

    void setCustomer(Customer customer);

    String getContents();

    void setContents(String contents);
}
