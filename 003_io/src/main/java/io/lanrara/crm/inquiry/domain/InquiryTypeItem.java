package io.lanrara.crm.inquiry.domain;

import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.io.Serializable;

/**
 * 관리자가 정하는 문의 분류 (예: 배송, 교환/반품)
 */
public interface InquiryTypeItem extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    /**
     * 이 분류를 쓰는 문의 종류
     */
    InquiryType getInquiryType();

    void setInquiryType(InquiryType inquiryType);

    Integer getPriority();

    void setPriority(Integer priority);

    boolean isActive();

    void setActive(boolean active);
}
