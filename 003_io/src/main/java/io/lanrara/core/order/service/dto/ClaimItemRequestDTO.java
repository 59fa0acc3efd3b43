/*
 * Carries one requested claim line: a fulfillment group item id and a quantity. ClaimRequest keeps
 * only entries with a non-null id and a quantity above zero.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;

/**
 * 클레임을 요청한 배송 그룹 상품과 수량
 */
public class ClaimItemRequestDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long fulfillmentGroupItemId;
    /**
     * Defaults to 0 through the no-argument constructor, and entries with 0 are dropped by
     * ClaimRequest.
     */
    protected int quantity;

    public ClaimItemRequestDTO() {
    }

    public ClaimItemRequestDTO(Long fulfillmentGroupItemId, int quantity) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
        this.quantity = quantity;
    }

    public Long getFulfillmentGroupItemId() {
        return fulfillmentGroupItemId;
    }

    public void setFulfillmentGroupItemId(Long fulfillmentGroupItemId) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
