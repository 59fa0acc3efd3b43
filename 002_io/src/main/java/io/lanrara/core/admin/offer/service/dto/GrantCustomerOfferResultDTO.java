/*
 * Outcome of one grant request: the echoed request ids, the count of customers granted, lists of
 * succeeded and failed customer ids, and an error. Fields start at 0, empty lists and an empty
 * ErrorDTO, so a result returned without any grant still has non-null collections. The grant
 * service marks a failure by replacing the error.
 */
package io.lanrara.core.admin.offer.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 특전 할당이 완료된 결과를 나타내기 위한 DTO 클래스
 */
public class GrantCustomerOfferResultDTO implements ResponseHolder {

    protected String currentUrl;
    protected Long customerId;
    protected Long assignableOfferId;
    protected Long customerSegmentId;
    /**
     * Number of customers granted; in every path of the grant service it equals the size of the
     * succeeded list.
     */
    protected Integer affectedResult = 0;
    protected List<Long> succeedCustomerIds = new ArrayList<>();
    /**
     * Filled only by the per-customer segment loop; the single-customer and bulk paths leave it
     * empty.
     */
    protected List<Long> failedCustomerIds = new ArrayList<>();

    protected ErrorDTO error = new ErrorDTO();

    public GrantCustomerOfferResultDTO() {

    }

    /**
     * Used for failures found before any lookup; the other fields keep their defaults until the
     * service sets the request ids.
     */
    public GrantCustomerOfferResultDTO(ErrorDTO error) {
        this.error = error;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public Long getAssignableOfferId() {
        return assignableOfferId;
    }

    public Long getCustomerSegmentId() {
        return customerSegmentId;
    }

    public Integer getAffectedResult() {
        return affectedResult;
    }

    public List<Long> getSucceedCustomerIds() {
        return succeedCustomerIds;
    }

    public List<Long> getFailedCustomerIds() {
        return failedCustomerIds;
    }

    public ErrorDTO getError() {
        return error;
    }

    public void setCurrentUrl(final String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public void setCustomerId(final Long customerId) {
        this.customerId = customerId;
    }

    public void setAssignableOfferId(final Long assignableOfferId) {
        this.assignableOfferId = assignableOfferId;
    }

    public void setCustomerSegmentId(final Long customerSegmentId) {
        this.customerSegmentId = customerSegmentId;
    }

    public void setAffectedResult(final Integer affectedResult) {
        this.affectedResult = affectedResult;
    }

    public void setSucceedCustomerIds(final List<Long> succeedCustomerIds) {
        this.succeedCustomerIds = succeedCustomerIds;
    }

    public void setFailedCustomerIds(final List<Long> failedCustomerIds) {
        this.failedCustomerIds = failedCustomerIds;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }
}
