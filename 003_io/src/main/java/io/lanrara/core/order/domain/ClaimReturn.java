package io.lanrara.core.order.domain;

import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.service.type.ReturnStatusType;

import java.time.LocalDateTime;

/**
 * 반품 클레임. 교환 클레임도 반품으로 회수하므로 claimExchange 가 켜진 반품이다.
 */
public interface ClaimReturn extends Claim {

    ReturnStatusType getReturnStatusType();

    void setReturnStatusType(ReturnStatusType returnStatusType);

    /**
     * 교환을 위한 반품인지 여부
     */
    boolean isClaimExchange();

    void setClaimExchange(boolean claimExchange);

    ResponsibilityType getResponsibilityType();

    void setResponsibilityType(ResponsibilityType responsibilityType);

    /**
     * 회수 송장 번호
     */
    String getReturnReferenceNumber();

    void setReturnReferenceNumber(String returnReferenceNumber);

    LocalDateTime getReceivedDate();

    void setReceivedDate(LocalDateTime receivedDate);

    /**
     * 교환 반품일 때 새 상품을 보내는 교환 주문
     */
    ExchangeOrder getExchangeOrder();

    void setExchangeOrder(ExchangeOrder exchangeOrder);
}
