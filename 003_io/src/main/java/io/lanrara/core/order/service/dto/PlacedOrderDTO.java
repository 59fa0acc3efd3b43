/*
 * A flat, serializable copy of a placed order, which translatePlacedOrder fills through its
 * setters. Money is held as BigDecimal, and items holds one row per fulfillment group item. Header
 * fields are copied as they are from the order, so they may be null where the order's values are.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.dalnovan.core.order.service.type.OrderStatusType;

/**
 * 화면에 보여주는 주문
 */
public class PlacedOrderDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the translated order had not been saved.
     */
    protected Long id;
    protected String orderNumber;
    /**
     * Copied as a string from the order, with no conversion.
     */
    protected String placedOrderType;
    protected OrderStatusType status;
    protected LocalDateTime submitDate;
    protected String name;
    protected String emailAddress;
    protected String phoneNumber;
    /**
     * When built by translatePlacedOrder, this is zero rather than null if the order has no money
     * value. The same holds for total.
     */
    protected BigDecimal subTotal;
    protected BigDecimal total;
    /**
     * Starts as an empty list. translatePlacedOrder replaces it only when items are requested and
     * the order has fulfillment groups. Calling setItems with null makes getItems return null.
     */
    protected List<PlacedOrderItemDTO> items = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPlacedOrderType() {
        return placedOrderType;
    }

    public void setPlacedOrderType(String placedOrderType) {
        this.placedOrderType = placedOrderType;
    }

    public OrderStatusType getStatus() {
        return status;
    }

    public void setStatus(OrderStatusType status) {
        this.status = status;
    }

    public LocalDateTime getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(LocalDateTime submitDate) {
        this.submitDate = submitDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    /**
     * 배송 그룹 상품들 (클레임 가능 수량 포함). 상품 없이 만든 DTO 면 비어 있다.
     */
    public List<PlacedOrderItemDTO> getItems() {
        return items;
    }

    public void setItems(List<PlacedOrderItemDTO> items) {
        this.items = items;
    }
}
