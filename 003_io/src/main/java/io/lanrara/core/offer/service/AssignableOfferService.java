package io.lanrara.core.offer.service;

import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.CustomerOffer;
import io.lanrara.core.offer.service.exception.AssignableOfferException;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

/**
 * 할당 특전과 그 지급
 */
public interface AssignableOfferService {

    AssignableOffer findAssignableOfferById(Long assignableOfferId);

    /**
     * 모든 할당 특전 (순서, ID 순)
     */
    List<AssignableOffer> getAllAssignableOffers();

    List<AssignableOffer> getAssignableOffersByOfferId(Long offerId);

    /**
     * 코드가 없는 특전에 고유 코드를 준다.
     */
    AssignableOffer updateAssignableOfferToUniqueCode(Long assignableOfferId);

    /**
     * 고객에게 특전을 지급한다.
     *
     * @throws AssignableOfferException 특전이 없거나 쓸 수 없을 때, 기간이 지났을 때, 아직 쓰지 않은 같은 특전이 있을 때
     */
    CustomerOffer assignOfferToCustomerById(Customer customer, Long assignableOfferId) throws AssignableOfferException;

    /**
     * 여러 고객에게 한꺼번에 지급한다. 이미 아직 쓰지 않은 같은 특전을 가진 고객과 없는 고객은 건너뛴다.
     *
     * @return 지급한 수
     * @throws AssignableOfferException 특전이 없거나 쓸 수 없을 때, 기간이 지났을 때, 고객이 없을 때
     */
    int assignOfferToCustomers(List<Long> customerIds, Long assignableOfferId) throws AssignableOfferException;
}
