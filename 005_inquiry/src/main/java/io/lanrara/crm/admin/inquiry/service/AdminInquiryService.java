/*
 * Admin-side contract for viewing an inquiry and its customer's other inquiries, and for adding,
 * uploading or removing replies; the reply methods report success or failure through the returned
 * InquiryDetailResult.
 */
package io.lanrara.crm.admin.inquiry.service;

import io.lanrara.crm.inquiry.service.dto.InquiryDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryDetailForm;
import io.lanrara.crm.inquiry.service.dto.InquiryDetailResult;
import io.lanrara.crm.inquiry.service.dto.InquiryListDTO;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import org.springframework.web.multipart.MultipartFile;

public interface AdminInquiryService {

    InquiryDTO getAdminInquiryView(Long inquiryId);

    InquiryListDTO getAdminRelatedInquiryList(InquiryType[] types, Long customerId);

    InquiryDetailResult addDetailToInquiry(InquiryDetailForm form);

    InquiryDetailResult uploadInquiryDetailAsset(Long inquiryId, String sectionKey, MultipartFile file);

    InquiryDetailResult removeInquiryDetail(Long inquiryId, Long inquiryDetailId);
}
