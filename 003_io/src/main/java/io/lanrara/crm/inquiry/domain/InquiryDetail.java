package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.type.AuditUserType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 문의의 글 하나: 고객의 문의 글 또는 관리자의 답변
 */
public interface InquiryDetail extends EssentialEntity, Serializable {

    Inquiry getInquiry();

    void setInquiry(Inquiry inquiry);

    String getContent();

    void setContent(String content);

    Integer getPriority();

    void setPriority(Integer priority);

    /**
     * 쓴 사용자의 유형 (관리자/고객). 관리자가 아니면 null 일 수 있다.
     */
    AuditUserType getCreatedByUserType();

    void setCreatedByUserType(AuditUserType createdByUserType);

    /**
     * 상대가 읽었는지 여부
     */
    boolean isConfirmed();

    void setConfirmed(boolean confirmed);

    LocalDateTime getConfirmedAt();

    void setConfirmedAt(LocalDateTime confirmedAt);
}
