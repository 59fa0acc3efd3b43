/*
 * Search conditions read by getTranslatedOrders. A customer restricts the list to that customer's
 * orders, and paging sets the offset and page size. Either one may be null.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.web.response.Paging;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

/**
 * 주문 목록 조회 조건
 */
public class OrderSearchForm implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null means orders of every customer that have an order number.
     */
    protected Customer customer;
    protected Paging paging;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * 페이지 조건. 없으면 전부
     */
    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
