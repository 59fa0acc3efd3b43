/*
 * Contract for a coupon that hands an Offer to customers. It carries names and texts, a unique
 * code, a forced flag, a priority and the linked Offer. Validity is set by a duration type, with
 * either a day count after issue or a fixed start and end window.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.core.offer.service.type.AssignableOfferDurationType;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.dalnovan.core.offer.domain.Offer;

/**
 * 고객에게 지급할 수 있는 특전(쿠폰). 프로모션(Offer)을 고객에게 나눠주는 단위이다.
 */
public interface AssignableOffer extends Serializable {

    /**
     * Constant criteria key declared on the interface; nothing in this interface reads it.
     */
    String ADMIN_CRITERIA = "ADMIN_CRITERIA_AssignableOffer";

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getMarketingMessage();

    void setMarketingMessage(String marketingMessage);

    /**
     * 특전을 구분하는 고유 코드 (등록하면 만들어진다)
     */
    String getCode();

    void setCode(String code);

    /**
     * 고객이 고르지 않아도 지급되는 특전인지
     */
    boolean isForced();

    void setForced(boolean forced);

    String getImageUrl();

    void setImageUrl(String imageUrl);

    Integer getPriority();

    void setPriority(Integer priority);

    Offer getOffer();

    void setOffer(Offer offer);

    AssignableOfferDurationType getDurationType();

    void setDurationType(AssignableOfferDurationType durationType);

    /**
     * 지급 후 N일 방식의 N
     */
    Integer getUptoDay();

    void setUptoDay(Integer uptoDay);

    LocalDateTime getAvailableAt();

    void setAvailableAt(LocalDateTime availableAt);

    LocalDateTime getAvailableUntil();

    void setAvailableUntil(LocalDateTime availableUntil);

    boolean isActive();

    void setActive(boolean active);
}
