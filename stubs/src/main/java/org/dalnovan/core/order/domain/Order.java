/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.order.domain;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.OrderStatusType;

/**
 * A customer's order: who ordered (name, email, phone), its number, state and items.
 */
public interface Order extends Serializable {

    Long getId();

    void setId(Long id);

    String getOrderNumber();

    void setOrderNumber(String orderNumber);

    String getName();

    void setName(String name);

    String getEmailAddress();

    void setEmailAddress(String emailAddress);

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    LocalDateTime getSubmitDate();

    void setSubmitDate(LocalDateTime submitDate);

    OrderStatusType getStatus();

    void setStatus(OrderStatusType status);

    Money getSubTotal();

    void setSubTotal(Money subTotal);

    Money getTotal();

    void setTotal(Money total);

    List<OrderItem> getOrderItems();

    void setOrderItems(List<OrderItem> orderItems);

    List<FulfillmentGroup> getFulfillmentGroups();
}
