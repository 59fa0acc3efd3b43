package io.lanrara.core.offer.domain;

import java.io.Serializable;

import org.dalnovan.core.offer.domain.Offer;

/**
 * 프로모션의 쿠폰 코드를 만드는 설정 (접두어, 길이, 장수). 생성기가 있는 프로모션은 지울 수 없다.
 */
public interface OfferCodeGenerator extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    Offer getOffer();

    void setOffer(Offer offer);

    String getPrefix();

    void setPrefix(String prefix);

    Integer getCodeLength();

    void setCodeLength(Integer codeLength);

    Integer getQuantity();

    void setQuantity(Integer quantity);
}
