/*
 * JPA entity for one claim line in T_CLAIM_ITEM, and the owning side of the claim-to-items
 * relation through CLAIM_ID. It records which fulfillment group item is claimed, the matching
 * order item, the quantity and the line refund. requestClaim creates these with unit price times
 * quantity. ClaimServiceImpl.getClaimedQuantity sums their quantities per fulfillment group item.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_ITEM")
@Description(name = "클레임 상품", comment = "클레임에 담긴 주문 상품과 수량")
public class ClaimItemImpl implements ClaimItem {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ClaimItem", columnName = "CLAIM_ITEM_ID")
    protected Long id;

    /**
     * This join column is what links the row to its claim. The item must be given its claim before
     * saving, because the claim's list alone does not set it.
     */
    @ManyToOne(targetEntity = ClaimImpl.class)
    @JoinColumn(name = "CLAIM_ID")
    @IndexField
    @Description(name = "클레임")
    protected Claim claim;

    @ManyToOne(targetEntity = OrderItemImpl.class)
    @JoinColumn(name = "ORDER_ITEM_ID")
    @Description(name = "주문 상품")
    protected OrderItem orderItem;

    /**
     * Indexed because getClaimedQuantity looks up items by this reference's id.
     */
    @ManyToOne(targetEntity = FulfillmentGroupItemImpl.class)
    @JoinColumn(name = "FULFILLMENT_GROUP_ITEM_ID")
    @IndexField
    @Description(name = "배송 그룹 상품")
    protected FulfillmentGroupItem fulfillmentGroupItem;

    /**
     * Boxed so a null column can be loaded; starts at 0 for a new item.
     */
    @Column(name = "QUANTITY")
    @Description(name = "수량")
    protected Integer quantity = 0;

    @Column(name = "REFUND_AMOUNT", precision = 19, scale = 5)
    @Description(name = "환불 금액")
    protected BigDecimal refundAmount;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Claim getClaim() {
        return claim;
    }

    @Override
    public void setClaim(Claim claim) {
        this.claim = claim;
    }

    @Override
    public OrderItem getOrderItem() {
        return orderItem;
    }

    @Override
    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    @Override
    public FulfillmentGroupItem getFulfillmentGroupItem() {
        return fulfillmentGroupItem;
    }

    @Override
    public void setFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem) {
        this.fulfillmentGroupItem = fulfillmentGroupItem;
    }

    /**
     * Maps a null column to 0, so callers that sum quantities never unbox null.
     */
    @Override
    public int getQuantity() {
        return quantity == null ? 0 : quantity;
    }

    @Override
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    @Override
    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }
}
