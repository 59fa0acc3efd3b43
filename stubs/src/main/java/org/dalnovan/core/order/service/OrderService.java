/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.order.service;

import org.dalnovan.core.order.domain.Order;

public interface OrderService {

    /** the order, typed as the caller expects (the stored order may be a program subclass such as a placed order) */
    <T extends Order> T findOrderById(Long orderId);

    /** the order with this number, or null; typed as the caller expects */
    <T extends Order> T findOrderByOrderNumber(String orderNumber);

    /**
     * The number of placed orders (orders with an order number); only the customer's when the search form (a program
     * object) has a "customer" property that is set.
     */
    Integer getCheckoutOrdersCount(Object searchForm);

    /** the order as it is now in the database */
    Order reloadOrder(Order order);
}
