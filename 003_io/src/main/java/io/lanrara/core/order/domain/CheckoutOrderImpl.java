/*
 * Checkout order entity in T_CHECKOUT_ORDER; its constructor writes the CheckoutOrder interface
 * name into the inherited placedOrderType field of each new instance.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "T_CHECKOUT_ORDER")
@Description(name = "일반 주문", comment = "고객이 결제해 접수된 일반 주문")
public class CheckoutOrderImpl extends PlacedOrderImpl implements CheckoutOrder {

    private static final long serialVersionUID = 1L;

    public CheckoutOrderImpl() {
        this.placedOrderType = CheckoutOrder.class.getName();
    }
}
