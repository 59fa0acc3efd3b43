/*
 * Holds the item amount, the deduction and the item quantity for a refund estimate. The refund is
 * worked out on each read and clamped at zero. Null amounts passed to the constructor become zero.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 예상 환불 금액: 상품 금액 합계 - 차감액 (구매자 귀책 반품 배송비)
 */
public class EstimateRefundDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected BigDecimal itemAmount = BigDecimal.ZERO;
    protected BigDecimal deductionAmount = BigDecimal.ZERO;
    protected int itemQuantity;

    public EstimateRefundDTO() {
    }

    public EstimateRefundDTO(BigDecimal itemAmount, BigDecimal deductionAmount, int itemQuantity) {
        // Replacing null with zero keeps getRefundAmount from failing on subtract.
        this.itemAmount = itemAmount == null ? BigDecimal.ZERO : itemAmount;
        this.deductionAmount = deductionAmount == null ? BigDecimal.ZERO : deductionAmount;
        this.itemQuantity = itemQuantity;
    }

    public BigDecimal getItemAmount() {
        return itemAmount;
    }

    public BigDecimal getDeductionAmount() {
        return deductionAmount;
    }

    public int getItemQuantity() {
        return itemQuantity;
    }

    /**
     * 환불 금액 (0 보다 작지 않다)
     */
    public BigDecimal getRefundAmount() {
        BigDecimal refund = itemAmount.subtract(deductionAmount);
        // For example, an item amount of 30000 with a deduction of 5000 gives 25000, while 3000
        // with a deduction of 5000 gives -2000, which is returned as 0.
        return refund.signum() < 0 ? BigDecimal.ZERO : refund;
    }
}
