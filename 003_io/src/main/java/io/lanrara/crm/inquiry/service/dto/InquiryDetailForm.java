/*
 * Form data for an admin reply to an inquiry: the target inquiry id, the reply text and whether to
 * notify the customer.
 */
package io.lanrara.crm.inquiry.service.dto;

import java.io.Serializable;

/**
 * 관리자가 문의에 다는 답변
 */
public class InquiryDetailForm implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long inquiryId;
    protected String contents;

    /**
     * 답변을 고객에게 이메일/문자로 알릴지 여부
     */
    protected Boolean sendMessage;

    public Long getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(final Long inquiryId) {
        this.inquiryId = inquiryId;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(final String contents) {
        this.contents = contents;
    }

    /**
     * 값이 없으면 false
     */
    public Boolean getSendMessage() {
        // Returns false for both null and FALSE, so callers never get null despite the Boolean
        // type.
        return Boolean.TRUE.equals(sendMessage);
    }

    public void setSendMessage(final Boolean sendMessage) {
        this.sendMessage = sendMessage;
    }
}
