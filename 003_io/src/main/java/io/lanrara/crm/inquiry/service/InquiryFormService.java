package io.lanrara.crm.inquiry.service;

import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.service.dto.InquiryDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryListDTO;
import io.lanrara.crm.inquiry.service.dto.InquirySearchForm;

/**
 * 문의 화면에 보일 정보를 만든다
 */
public interface InquiryFormService {

    /**
     * 읽는 사람이 상대가 쓴 글들을 읽었다고 표시한다.
     *
     * @param inquiryDetailId 표시할 글. null 이면 문의의 모든 글
     * @param readerType 읽는 사람의 유형: 이 유형이 쓴 글은 건드리지 않는다
     */
    void confirmInquiryDetail(Long inquiryId, Long inquiryDetailId, AuditUserType readerType);

    /**
     * 조건의 문의 하나 (글들과 함께). 없거나 볼 수 없으면 오류를 담는다.
     */
    InquiryDTO getInquiryDTO(InquirySearchForm searchForm);

    InquiryDTO getInquiryDTO(Inquiry inquiry);

    /**
     * 조건에 맞는 문의 목록 (최근 순)
     */
    InquiryListDTO getList(InquirySearchForm searchForm);
}
