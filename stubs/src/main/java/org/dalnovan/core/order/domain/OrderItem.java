/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.order.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

/**
 * One line of an order.
 */
public interface OrderItem extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    int getQuantity();

    void setQuantity(int quantity);

    /** the unit price */
    Money getPrice();

    void setPrice(Money price);

    Order getOrder();

    void setOrder(Order order);
}
