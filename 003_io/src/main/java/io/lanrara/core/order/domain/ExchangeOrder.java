package io.lanrara.core.order.domain;

import io.lanrara.core.order.service.type.ExchangeOrderStatusType;

/**
 * 교환 반품(ClaimReturn) 에 대해 새 상품을 보내는 교환 주문
 */
public interface ExchangeOrder extends PlacedOrder {

    ExchangeOrderStatusType getExchangeOrderStatusType();

    void setExchangeOrderStatusType(ExchangeOrderStatusType exchangeOrderStatusType);

    /**
     * 이 교환 주문을 만든 교환 반품
     */
    ClaimReturn getClaimReturn();

    void setClaimReturn(ClaimReturn claimReturn);
}
