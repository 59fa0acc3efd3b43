/*
 * JPA entity for an order that sends replacement goods for an exchange return. It adds
 * T_EXCHANGE_ORDER with its own status string to the placed order. Its constructor overwrites the
 * type tag set by PlacedOrderImpl. The link to the return is mapped by
 * ClaimReturnImpl.exchangeOrder, so setting claimReturn here alone does not write the join column.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "T_EXCHANGE_ORDER")
@Description(name = "교환 주문", comment = "교환 반품에 대해 새 상품을 보내는 주문")
public class ExchangeOrderImpl extends PlacedOrderImpl implements ExchangeOrder {

    private static final long serialVersionUID = 1L;

    @Column(name = "EXCHANGE_ORDER_STATUS_TYPE")
    @Description(name = "교환 상태", comment = "ExchangeOrderStatusType")
    protected String exchangeOrderStatusType;

    @OneToOne(mappedBy = "exchangeOrder", targetEntity = ClaimReturnImpl.class)
    protected ClaimReturn claimReturn;

    /**
     * Runs after the PlacedOrderImpl constructor, so this assignment replaces the default tag with
     * the ExchangeOrder name.
     */
    public ExchangeOrderImpl() {
        this.placedOrderType = ExchangeOrder.class.getName();
    }

    @Override
    public ExchangeOrderStatusType getExchangeOrderStatusType() {
        return EnumTypeUtil.getEnumType(ExchangeOrderStatusType.class, exchangeOrderStatusType);
    }

    @Override
    public void setExchangeOrderStatusType(ExchangeOrderStatusType exchangeOrderStatusType) {
        this.exchangeOrderStatusType = EnumTypeUtil.getType(exchangeOrderStatusType);
    }

    @Override
    public ClaimReturn getClaimReturn() {
        return claimReturn;
    }

    @Override
    public void setClaimReturn(ClaimReturn claimReturn) {
        this.claimReturn = claimReturn;
    }
}
