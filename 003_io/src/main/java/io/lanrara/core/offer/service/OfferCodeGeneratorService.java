package io.lanrara.core.offer.service;

import io.lanrara.core.offer.domain.OfferCodeGenerator;

public interface OfferCodeGeneratorService {

    /**
     * 프로모션에 걸린 (첫) 코드 생성기. 없으면 null
     */
    OfferCodeGenerator findOfferCodeGeneratorByOfferId(Long offerId);
}
