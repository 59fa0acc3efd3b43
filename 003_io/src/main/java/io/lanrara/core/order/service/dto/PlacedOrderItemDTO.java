/*
 * One immutable item row, set only through the constructor. The claimable quantity is derived from
 * the ordered quantity and the claimed quantity.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 주문 화면에 보여주는 배송 그룹 상품 한 줄
 */
public class PlacedOrderItemDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long fulfillmentGroupItemId;
    protected Long orderItemId;
    protected String name;
    protected int quantity;
    /**
     * Zero when the row has no order item or the price has no amount.
     */
    protected BigDecimal price;
    /**
     * The status type of the fulfillment group, shared by every row from the same group. Null if
     * the group has no status.
     */
    protected String fulfillmentGroupStatus;
    /**
     * Set from the claim service when the row is built, so it can go stale afterwards.
     */
    protected int claimedQuantity;

    public PlacedOrderItemDTO(Long fulfillmentGroupItemId, Long orderItemId, String name, int quantity, BigDecimal price, String fulfillmentGroupStatus, int claimedQuantity) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
        this.orderItemId = orderItemId;
        this.name = name;
        this.quantity = quantity;
        this.price = price;
        this.fulfillmentGroupStatus = fulfillmentGroupStatus;
        this.claimedQuantity = claimedQuantity;
    }

    public Long getFulfillmentGroupItemId() {
        return fulfillmentGroupItemId;
    }

    public Long getOrderItemId() {
        return orderItemId;
    }

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * 단가
     */
    public BigDecimal getPrice() {
        return price;
    }

    public String getFulfillmentGroupStatus() {
        return fulfillmentGroupStatus;
    }

    /**
     * 이미 클레임(취소/반품/교환)으로 접수된 수량
     */
    public int getClaimedQuantity() {
        return claimedQuantity;
    }

    /**
     * 더 클레임할 수 있는 수량
     */
    public int getClaimableQuantity() {
        // For example, a quantity of 3 with 1 claimed gives 2. With 4 claimed the difference is
        // -1, which is clamped to 0.
        return Math.max(0, quantity - claimedQuantity);
    }
}
