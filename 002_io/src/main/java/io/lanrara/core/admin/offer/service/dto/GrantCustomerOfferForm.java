/*
 * Request form for granting an offer. It holds the target (a single customer id or a customer
 * segment id), the chosen offer id, and page data: the current URL, a list of offers the admin can
 * pick from, and an error. The grant service reads only the ids, through isValidTarget and
 * isChosenOffer. The static builders each preset one field, and addAssignableOffer fills the offer
 * list.
 */
package io.lanrara.core.admin.offer.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.dto.AssignableOfferDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 특전 할당 요청 폼에 대한 DTO 클래스
 */
public class GrantCustomerOfferForm implements ResponseHolder {

    protected String currentUrl;
    protected Long customerId;
    protected Long customerSegmentId;
    protected Long assignableOfferId;

    /**
     * Starts empty, not null, so addAssignableOffer can append without a check.
     */
    protected List<AssignableOfferDTO> assignableOffers = new ArrayList<>();
    /**
     * Defaults to an empty ErrorDTO rather than null; buildByError replaces it.
     */
    protected ErrorDTO error = new ErrorDTO();

    public static GrantCustomerOfferForm buildByCustomerId(final Long customerId) {
        final GrantCustomerOfferForm form = new GrantCustomerOfferForm();
        form.setCustomerId(customerId);
        return form;
    }

    public static GrantCustomerOfferForm buildByCustomerSegmentId(final Long customerSegmentId) {
        final GrantCustomerOfferForm form = new GrantCustomerOfferForm();
        form.setCustomerSegmentId(customerSegmentId);
        return form;
    }

    /**
     * Builds a form carrying only an error, with no target or offer, so isValidTarget and
     * isChosenOffer both return false for it.
     */
    public static GrantCustomerOfferForm buildByError(final ErrorDTO error) {
        final GrantCustomerOfferForm form = new GrantCustomerOfferForm();
        form.setError(error);
        return form;
    }

    /**
     * True if either id is set; when both are set, the grant service uses the segment id.
     */
    public boolean isValidTarget() {
        return customerId != null || customerSegmentId != null;
    }

    public boolean isChosenOffer() {
        return assignableOfferId != null;
    }


    /**
     * Copies the offer's fields into a new AssignableOfferDTO in constructor order and appends it,
     * returning this so calls chain, as in form.addAssignableOffer(a).addAssignableOffer(b).
     */
    public GrantCustomerOfferForm addAssignableOffer(AssignableOffer assignableOffer) {
        AssignableOfferDTO dto = new AssignableOfferDTO(
                assignableOffer.getId(),
                assignableOffer.getName(),
                assignableOffer.getMarketingMessage(),
                assignableOffer.getCode(),
                assignableOffer.isForced(),
                assignableOffer.getImageUrl(),
                assignableOffer.getPriority().intValue(),
                assignableOffer.getOffer(),
                null,
                assignableOffer.getAvailableAt(),
                assignableOffer.getAvailableUntil());

        assignableOffers.add(dto);

        return this;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public Long getCustomerSegmentId() {
        return customerSegmentId;
    }

    public Long getAssignableOfferId() {
        return assignableOfferId;
    }

    public List<AssignableOfferDTO> getAssignableOffers() {
        return assignableOffers;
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

    public void setCustomerSegmentId(final Long customerSegmentId) {
        this.customerSegmentId = customerSegmentId;
    }

    public void setAssignableOfferId(final Long assignableOfferId) {
        this.assignableOfferId = assignableOfferId;
    }

    /**
     * Replaces the list reference, so later addAssignableOffer calls append to the list passed in.
     */
    public void setAssignableOffers(final List<AssignableOfferDTO> assignableOffers) {
        this.assignableOffers = assignableOffers;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }
}
