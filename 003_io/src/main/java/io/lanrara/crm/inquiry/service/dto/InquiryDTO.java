/*
 * Read-only view of a customer inquiry for responses, copied field by field from the entity in the
 * constructor. It also carries an ErrorDTO. The error-only constructor gives an empty view holding
 * that error, while a view built from an inquiry keeps the default empty ErrorDTO. Posts are
 * copied into nested Detail objects only when requested. Each Detail turns the author type into an
 * admin flag and works out a relative time text in advance.
 */
package io.lanrara.crm.inquiry.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryDetail;
import io.lanrara.crm.inquiry.service.type.InquiryType;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * 화면에 보일 고객 문의와 그 글들
 */
public class InquiryDTO implements ResponseHolder, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Pattern passed to LocalDateTimeUtil.getTimeAgo when building each post's time text.
     */
    protected static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    protected Long id;
    protected InquiryType inquiryType;
    protected String inquiryTypeItemName;
    protected String title;
    protected CustomerDTO customer;
    protected String emailAddress;
    protected String phoneNumber;
    protected boolean finished;
    protected LocalDateTime finishedAt;
    protected Double satisfaction;
    protected LocalDateTime createdAt;
    /**
     * Starts empty rather than null when posts are left out, so callers can loop over it without a
     * null check.
     */
    protected List<Detail> details = new ArrayList<>();
    /**
     * Starts as an empty ErrorDTO; only the error-only constructor replaces it.
     */
    protected ErrorDTO error = new ErrorDTO();

    public InquiryDTO() {
    }

    /**
     * Every data field keeps its default: null ids and texts, finished false and an empty details
     * list.
     */
    public InquiryDTO(ErrorDTO error) {
        this.error = error;
    }

    /**
     * @param withDetails 글들도 담을지 여부
     */
    public InquiryDTO(Inquiry inquiry, boolean withDetails) {
        this.id = inquiry.getId();
        this.inquiryType = inquiry.getInquiryType();
        // An inquiry without a category gives a null name.
        this.inquiryTypeItemName = inquiry.getInquiryTypeItem() == null ? null : inquiry.getInquiryTypeItem().getName();
        this.title = inquiry.getTitle();
        // A CustomerDTO is built even when getCustomer returns null.
        this.customer = new CustomerDTO(inquiry.getCustomer());
        this.emailAddress = inquiry.getEmailAddress();
        this.phoneNumber = inquiry.getPhoneNumber();
        this.finished = inquiry.isFinished();
        this.finishedAt = inquiry.getFinishedAt();
        this.satisfaction = inquiry.getSatisfaction();
        this.createdAt = inquiry.getCreatedAt();
        // This is the only place the posts are read, so passing false never touches the post
        // collection.
        if (withDetails) {
            // Posts keep the iteration order of the inquiry's collection.
            for (InquiryDetail detail : inquiry.getInquiryDetails()) {
                details.add(new Detail(detail));
            }
        }
    }

    public Long getId() {
        return id;
    }

    public InquiryType getInquiryType() {
        return inquiryType;
    }

    public String getInquiryTypeItemName() {
        return inquiryTypeItemName;
    }

    public String getTitle() {
        return title;
    }

    public CustomerDTO getCustomer() {
        return customer;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isFinished() {
        return finished;
    }

    public LocalDateTime getFinishedAt() {
        return finishedAt;
    }

    public Double getSatisfaction() {
        return satisfaction;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public List<Detail> getDetails() {
        return details;
    }

    @Override
    public ErrorDTO getError() {
        return error;
    }

    /**
     * 문의의 글 하나
     */
    public static class Detail implements Serializable {

        private static final long serialVersionUID = 1L;

        protected Long id;
        protected String content;
        protected Integer priority;
        protected boolean writtenByAdmin;
        protected Long createdBy;
        protected boolean confirmed;
        protected LocalDateTime createdAt;
        protected String timeAgo;

        public Detail(InquiryDetail detail) {
            this.id = detail.getId();
            this.content = detail.getContent();
            this.priority = detail.getPriority();
            // True only when the author type equals ADMIN; any other type gives false.
            this.writtenByAdmin = EnumTypeUtil.equals(detail.getCreatedByUserType(), AuditUserType.ADMIN);
            this.createdBy = detail.getCreatedBy();
            this.confirmed = detail.isConfirmed();
            this.createdAt = detail.getCreatedAt();
            // Worked out once at construction, so the text reflects when the DTO was built, not
            // when it is shown.
            this.timeAgo = LocalDateTimeUtil.getTimeAgo(detail.getCreatedAt(), null, DATE_PATTERN);
        }

        public Long getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public Integer getPriority() {
            return priority;
        }

        public boolean isWrittenByAdmin() {
            return writtenByAdmin;
        }

        public Long getCreatedBy() {
            return createdBy;
        }

        public boolean isConfirmed() {
            return confirmed;
        }

        public LocalDateTime getCreatedAt() {
            return createdAt;
        }

        public String getTimeAgo() {
            return timeAgo;
        }
    }
}
