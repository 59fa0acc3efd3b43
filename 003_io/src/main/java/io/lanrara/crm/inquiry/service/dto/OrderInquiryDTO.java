/*
 * Inquiry view for ORDER inquiries that adds the inquiry's order number to the base fields.
 */
package io.lanrara.crm.inquiry.service.dto;

import io.lanrara.crm.inquiry.domain.Inquiry;

/**
 * 주문 문의
 */
public class OrderInquiryDTO extends InquiryDTO {

    private static final long serialVersionUID = 1L;

    protected String orderNumber;

    public OrderInquiryDTO(Inquiry inquiry, boolean withDetails) {
        super(inquiry, withDetails);
        this.orderNumber = inquiry.getOrderNumber();
    }

    public String getOrderNumber() {
        return orderNumber;
    }
}
