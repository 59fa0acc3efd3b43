/*
 * Interface for one line of a claim: the claimed fulfillment group item, its order item, a
 * quantity and that line's refund amount, with the owning claim as back-reference. ClaimItemImpl
 * implements it.
 */
package io.lanrara.core.order.domain;

import java.io.Serializable;
import java.math.BigDecimal;

import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.OrderItem;

/**
 * 클레임에 담긴 상품과 수량
 */
public interface ClaimItem extends Serializable {

    Long getId();

    void setId(Long id);

    Claim getClaim();

    void setClaim(Claim claim);

    OrderItem getOrderItem();

    void setOrderItem(OrderItem orderItem);

    FulfillmentGroupItem getFulfillmentGroupItem();

    void setFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem);

    /**
     * Primitive int, so an implementation must turn a missing stored value into a number.
     */
    int getQuantity();

    void setQuantity(int quantity);

    /**
     * 이 상품에 대한 환불 금액 (단가 × 수량)
     */
    BigDecimal getRefundAmount();

    void setRefundAmount(BigDecimal refundAmount);
}
