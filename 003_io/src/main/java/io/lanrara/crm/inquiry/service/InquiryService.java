package io.lanrara.crm.inquiry.service;

import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryDetail;

public interface InquiryService {

    Inquiry findInquiryById(Long id);

    Inquiry save(Inquiry inquiry);

    /**
     * 문의를 끝낸다.
     *
     * @param satisfaction 고객이 매긴 만족도. null 이거나 0 이하이면 매기지 않은 것으로 둔다
     * @param satisfactionComment 만족도 의견
     */
    Inquiry closeInquiry(Inquiry inquiry, Double satisfaction, String satisfactionComment);

    /**
     * 끝난 문의를 다시 연다. 매긴 만족도는 지운다.
     */
    Inquiry reopenInquiry(Inquiry inquiry);

    /**
     * 관리자가 쓰는, 저장되지 않은 새 답변
     */
    InquiryDetail createInquiryDetail();

    InquiryDetail saveDetail(InquiryDetail detail);

    InquiryDetail findInquiryDetailById(Long id);

    void removeInquiryDetail(InquiryDetail detail);
}
