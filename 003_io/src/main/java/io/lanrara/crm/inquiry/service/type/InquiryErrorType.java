/*
 * Error codes for the inquiry module, kept as constants of a class-based enumeration. Each
 * constant pairs a code, an English label, a Korean message, a translation key and an HTTP status.
 * The translation keys share the prefix returned by getPrefix.
 */
package io.lanrara.crm.inquiry.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

public class InquiryErrorType extends EnumType<InquiryErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    /**
     * Statuses follow HTTP: 400 for a bad or disallowed request, 404 when the inquiry or post does
     * not exist.
     */
    public static final InquiryErrorType INVALID_REQUEST = new InquiryErrorType("INVALID_REQUEST", "Invalid request", "요청 정보가 올바르지 않습니다.", "invalid.request", 400);
    public static final InquiryErrorType INQUIRY_ID_NOT_EXIST = new InquiryErrorType("INQUIRY_ID_NOT_EXIST", "Inquiry id is required", "문의 ID 가 없습니다.", "inquiry.id.not.exist", 400);
    public static final InquiryErrorType INQUIRY_NOT_FOUND = new InquiryErrorType("INQUIRY_NOT_FOUND", "Inquiry is not found", "문의가 존재하지 않습니다.", "inquiry.not.found", 404);
    public static final InquiryErrorType INQUIRY_DETAIL_NOT_FOUND = new InquiryErrorType("INQUIRY_DETAIL_NOT_FOUND", "Inquiry detail is not found", "문의 답변이 존재하지 않습니다.", "inquiry.detail.not.found", 404);
    public static final InquiryErrorType CONTENT_IS_REQUIRED = new InquiryErrorType("CONTENT_IS_REQUIRED", "Content is required", "내용을 입력해 주세요.", "content.is.required", 400);
    public static final InquiryErrorType NO_FILE_UPLOADED = new InquiryErrorType("NO_FILE_UPLOADED", "There is no file uploaded", "업로드된 파일이 존재하지 않습니다.", "no.file.uploaded", 400);
    public static final InquiryErrorType INQUIRY_ALREADY_FINISHED = new InquiryErrorType("INQUIRY_ALREADY_FINISHED", "Inquiry is already finished", "이미 종료된 문의입니다.", "inquiry.already.finished", 400);
    public static final InquiryErrorType ALREADY_CONFIRMED = new InquiryErrorType("ALREADY_CONFIRMED", "Already confirmed", "고객이 이미 확인한 답변입니다.", "already.confirmed", 400);
    public static final InquiryErrorType CANNOT_REMOVE_CUSTOMERS_INQUIRY = new InquiryErrorType("CANNOT_REMOVE_CUSTOMERS_INQUIRY", "Customer's inquiry cannot be removed", "고객이 작성한 글은 지울 수 없습니다.", "cannot.remove.customers.inquiry", 400);

    /**
     * Status returned by getStatus, fixed for each constant.
     */
    private final int status;

    @Override
    protected String getPrefix() {
        return "global.type.inquiry.error.type.";
    }

    public InquiryErrorType(String type, String friendlyType, String description, String translateKey, int status) {
        // Every error type passes the same order value of 100 to EnumType, unlike InquiryType,
        // whose constants have distinct orders.
        super(100, type, friendlyType, description, translateKey);
        this.status = status;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
