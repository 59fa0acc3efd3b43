/*
 * Search criteria for inquiries, read by InquiryFormServiceImpl. It holds an inquiry id for single
 * lookups, type and customer filters and paging for lists, and an admin flag that lifts the
 * per-customer limit.
 */
package io.lanrara.crm.inquiry.service.dto;

import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

/**
 * 고객 문의를 찾는 조건
 */
public class InquirySearchForm implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long inquiryId;
    protected InquiryType[] types;
    protected Customer customer;
    /**
     * Starts as a default Paging; the constructor replaces it only with a non-null argument.
     */
    protected Paging paging = new Paging();

    /**
     * 관리자가 찾는지 여부. 관리자는 어느 고객의 문의든 볼 수 있다.
     */
    protected boolean admin;

    public InquirySearchForm() {
    }

    /**
     * Leaves admin false, so the customer given here decides which inquiries the form may see.
     */
    public InquirySearchForm(InquiryType[] types, Customer customer, Paging paging) {
        this.types = types;
        this.customer = customer;
        if (paging != null) {
            this.paging = paging;
        }
    }

    /**
     * 관리자가 문의 하나를 찾는 조건
     */
    public static InquirySearchForm createdByAdmin(Long inquiryId) {
        // Only the id and the admin flag are set; types and customer stay null and paging keeps
        // its default.
        InquirySearchForm form = new InquirySearchForm();
        form.inquiryId = inquiryId;
        form.admin = true;
        return form;
    }

    public Long getInquiryId() {
        return inquiryId;
    }

    public InquiryType[] getTypes() {
        return types;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Paging getPaging() {
        return paging;
    }

    public boolean isAdmin() {
        return admin;
    }
}
