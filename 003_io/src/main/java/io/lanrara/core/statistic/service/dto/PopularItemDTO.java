/*
 * Accumulates the ordered quantity and amount of one product over a period. The rank is set
 * separately through setRank once the items are compared.
 */
package io.lanrara.core.statistic.service.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 기간 동안 많이 주문된 상품 하나
 */
public class PopularItemDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until setRank is called.
     */
    protected int rank;
    protected Long productId;
    protected String name;
    protected long quantity;
    /**
     * Starts at zero rather than null, so add can sum into it straight away.
     */
    protected BigDecimal amount = BigDecimal.ZERO;

    public PopularItemDTO(Long productId, String name) {
        this.productId = productId;
        this.name = name;
    }

    /**
     * 주문 수량과 금액을 더한다.
     */
    public PopularItemDTO add(long quantity, BigDecimal amount) {
        // Example: add(2, 3000) then add(1, null) leaves quantity 3 and amount 3000, because a
        // null amount adds nothing while its quantity still counts.
        this.quantity += quantity;
        if (amount != null) {
            this.amount = this.amount.add(amount);
        }
        return this;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public Long getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public long getQuantity() {
        return quantity;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
