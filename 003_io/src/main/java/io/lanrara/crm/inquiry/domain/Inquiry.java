package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

/**
 * 고객의 1:1 문의. 문의 글과 답변들은 순서(priority) 대로 {@link InquiryDetail} 로 담긴다.
 */
public interface Inquiry extends Historical, Serializable {

    InquiryType getInquiryType();

    void setInquiryType(InquiryType inquiryType);

    /**
     * 관리자가 정한 문의 분류
     */
    InquiryTypeItem getInquiryTypeItem();

    void setInquiryTypeItem(InquiryTypeItem inquiryTypeItem);

    Customer getCustomer();

    void setCustomer(Customer customer);

    String getTitle();

    void setTitle(String title);

    /**
     * 답변을 알려줄 이메일 주소
     */
    String getEmailAddress();

    void setEmailAddress(String emailAddress);

    /**
     * 답변을 알려줄 휴대폰 번호
     */
    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    /**
     * 주문 문의의 주문 번호
     */
    String getOrderNumber();

    void setOrderNumber(String orderNumber);

    boolean isFinished();

    void setFinished(boolean finished);

    LocalDateTime getFinishedAt();

    void setFinishedAt(LocalDateTime finishedAt);

    /**
     * 고객이 매긴 답변 만족도. 매기지 않았으면 null
     */
    Double getSatisfaction();

    void setSatisfaction(Double satisfaction);

    String getSatisfactionComment();

    void setSatisfactionComment(String satisfactionComment);

    /**
     * 문의 글과 답변들 (순서대로)
     */
    List<InquiryDetail> getInquiryDetails();

    void setInquiryDetails(List<InquiryDetail> inquiryDetails);
}
