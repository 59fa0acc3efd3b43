/*
 * Response for adding or removing a reply. It carries the reply's id, text and a preformatted time
 * string, or an error instead. The data constructor keeps the default empty ErrorDTO; the error
 * constructor sets only the error.
 */
package io.lanrara.crm.inquiry.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.io.Serializable;

/**
 * 답변을 달거나 지운 결과
 */
public class InquiryDetailResult implements ResponseHolder, Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;
    protected String content;

    /**
     * 쓴 시각 (몇 분 전 등)
     */
    protected String createdAt;

    protected ErrorDTO error = new ErrorDTO();

    public InquiryDetailResult() {
    }

    /**
     * Leaves id, content and the time text null.
     */
    public InquiryDetailResult(ErrorDTO error) {
        this.error = error;
    }

    public InquiryDetailResult(Long id, String content, String createdAt) {
        this.id = id;
        this.content = content;
        this.createdAt = createdAt;
    }

    public Long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    @Override
    public ErrorDTO getError() {
        return error;
    }
}
