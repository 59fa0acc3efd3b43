/*
 * One page of inquiry views, together with the Paging that produced it and an ErrorDTO. Neither
 * constructor changes the ErrorDTO from its default empty value.
 */
package io.lanrara.crm.inquiry.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.ResponseHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 고객 문의 목록 한 페이지
 */
public class InquiryListDTO implements ResponseHolder, Serializable {

    private static final long serialVersionUID = 1L;

    protected List<InquiryDTO> inquiries = new ArrayList<>();
    /**
     * Null when the object is built with the no-argument constructor.
     */
    protected Paging paging;
    protected ErrorDTO error = new ErrorDTO();

    public InquiryListDTO() {
    }

    /**
     * The given list and paging are stored as passed, without taking a copy.
     */
    public InquiryListDTO(List<InquiryDTO> inquiries, Paging paging) {
        this.inquiries = inquiries;
        this.paging = paging;
    }

    public List<InquiryDTO> getInquiries() {
        return inquiries;
    }

    public Paging getPaging() {
        return paging;
    }

    @Override
    public ErrorDTO getError() {
        return error;
    }
}
