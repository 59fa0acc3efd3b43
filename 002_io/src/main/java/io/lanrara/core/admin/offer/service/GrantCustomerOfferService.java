package io.lanrara.core.admin.offer.service;

import io.lanrara.core.admin.offer.service.dto.GrantCustomerOfferForm;
import io.lanrara.core.admin.offer.service.dto.GrantCustomerOfferResultDTO;

/**
 * AssignableOfferException failures are reported through the result's error rather than thrown.
 */
public interface GrantCustomerOfferService {

    /**
     * 특정 고객 또는 고객 세그먼트에 대해 혜택을 할당합니다.
     * @param form 고객 혜택 할당 폼 DTO
     * @return 처리 결과
     */
    GrantCustomerOfferResultDTO grantCustomerOffer(final GrantCustomerOfferForm form);
}
