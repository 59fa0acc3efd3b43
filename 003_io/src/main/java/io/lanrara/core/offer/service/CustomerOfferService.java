package io.lanrara.core.offer.service;

import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.CustomerOffer;

import org.dalnovan.profile.core.domain.Customer;

/**
 * 고객에게 지급된 특전
 */
public interface CustomerOfferService {

    /**
     * 특전을 고객에게 지급한다. 사용 기간은 특전의 기간 방식으로 정한다.
     */
    CustomerOffer createCustomerOffer(Customer customer, AssignableOffer assignableOffer);

    /**
     * 고객이 가진, 아직 쓰지 않았고 기간이 지나지 않은 그 특전
     */
    CustomerOffer findUsableCustomerOffer(Long customerId, Long assignableOfferId);
}
