/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.order.domain;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "BLC_ORDER")
public class OrderImpl implements Order {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ORDER_ID")
    protected Long id;

    @Column(name = "ORDER_NUMBER")
    protected String orderNumber;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "EMAIL_ADDRESS")
    protected String emailAddress;

    @Column(name = "PHONE_NUMBER")
    protected String phoneNumber;

    @Column(name = "SUBMIT_DATE")
    protected LocalDateTime submitDate;

    @Column(name = "ORDER_STATUS")
    protected String status;

    @Column(name = "ORDER_SUBTOTAL", precision = 19, scale = 5)
    protected BigDecimal subTotal;

    @Column(name = "ORDER_TOTAL", precision = 19, scale = 5)
    protected BigDecimal total;

    @ManyToOne(targetEntity = CustomerImpl.class)
    @JoinColumn(name = "CUSTOMER_ID")
    protected Customer customer;

    @OneToMany(mappedBy = "order", targetEntity = OrderItemImpl.class, cascade = CascadeType.ALL)
    @OrderBy("id")
    protected List<OrderItem> orderItems = new ArrayList<>();

    @OneToMany(mappedBy = "order", targetEntity = FulfillmentGroupImpl.class, cascade = CascadeType.ALL)
    @OrderBy("id")
    protected List<FulfillmentGroup> fulfillmentGroups = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getOrderNumber() {
        return orderNumber;
    }

    @Override
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public LocalDateTime getSubmitDate() {
        return submitDate;
    }

    @Override
    public void setSubmitDate(LocalDateTime submitDate) {
        this.submitDate = submitDate;
    }

    @Override
    public OrderStatusType getStatus() {
        return OrderStatusType.getInstance(status);
    }

    @Override
    public void setStatus(OrderStatusType status) {
        this.status = status == null ? null : status.getType();
    }

    @Override
    public Money getSubTotal() {
        return subTotal == null ? null : new Money(subTotal);
    }

    @Override
    public void setSubTotal(Money subTotal) {
        this.subTotal = subTotal == null ? null : subTotal.getAmount();
    }

    @Override
    public Money getTotal() {
        return total == null ? null : new Money(total);
    }

    @Override
    public void setTotal(Money total) {
        this.total = total == null ? null : total.getAmount();
    }

    @Override
    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    @Override
    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    @Override
    public List<FulfillmentGroup> getFulfillmentGroups() {
        return fulfillmentGroups;
    }
}
