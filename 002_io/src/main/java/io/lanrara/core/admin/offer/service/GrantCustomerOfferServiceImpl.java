/*
 * Grants an assignable offer to one customer or to every member of a customer segment, and reports
 * the outcome in a GrantCustomerOfferResultDTO. grantCustomerOffer first checks the form, then
 * checks that the offer exists, is active and has not expired. It then takes the segment path when
 * a segment id is set and the single-customer path otherwise. Segment grants go through
 * grantCustomerOfferToSegment, which makes one bulk call for large segments and loops per
 * customer, collecting failures, for smaller ones. Each failed check is recorded on the result
 * instead of being thrown, and the request ids are copied onto the result at the end.
 */
package io.lanrara.core.admin.offer.service;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.admin.offer.service.dto.GrantCustomerOfferForm;
import io.lanrara.core.admin.offer.service.dto.GrantCustomerOfferResultDTO;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.service.AssignableOfferService;
import io.lanrara.core.offer.service.CustomerOfferService;
import io.lanrara.core.offer.service.exception.AssignableOfferException;
import io.lanrara.core.offer.service.type.AssignableOfferErrorType;
import io.lanrara.core.offer.service.type.CustomerOfferErrorType;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.domain.CustomerSegmentCustomerXref;
import io.lanrara.crm.segment.service.CustomerSegmentService;
import io.lanrara.crm.segment.service.type.CustomerSegmentType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.stereotype.Service;

@Service("rcmGrantCustomerOfferService")
public class GrantCustomerOfferServiceImpl implements GrantCustomerOfferService {

    @Resource(name = "rcmAssignableOfferService")
    protected AssignableOfferService assignableOfferService;

    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmCustomerSegmentService")
    protected CustomerSegmentService customerSegmentService;

    /**
     * Segment size above which grants use the bulk call without per-customer failure detail; a
     * segment of exactly 1000 members still takes the loop, and one of 1001 takes the bulk call.
     */
    private static final int MAX_CUSTOMER_SIZE = 1000;

    @Override
    public GrantCustomerOfferResultDTO grantCustomerOffer(GrantCustomerOfferForm form) {

        GrantCustomerOfferResultDTO result;
        // Target and offer id are checked before any lookup, so findAssignableOfferById is never
        // called here with a null id.
        if (!form.isValidTarget()) {
            // no customer
            result = new GrantCustomerOfferResultDTO(new ErrorDTO(CustomerOfferErrorType.NO_CUSTOMER_OFFER));
        } else if (!form.isChosenOffer()) {
            // no chosen offer
            result = new GrantCustomerOfferResultDTO(new ErrorDTO(CustomerOfferErrorType.NO_CUSTOMER_OFFER));
        } else {
            result = new GrantCustomerOfferResultDTO();
            // The offer is looked up once and reused by both the segment and the single-customer
            // path.
            AssignableOffer ao = assignableOfferService.findAssignableOfferById(form.getAssignableOfferId());
            if (ao == null || !ao.isActive()) {
                // Invalid assignable offer
                result.setError(new ErrorDTO(CustomerOfferErrorType.NO_CHOSEN_CUSTOMER_OFFER));
            } else if (ao.getAvailableUntil() != null && ao.getAvailableUntil().isBefore(LocalDateTime.now())) {
                // outdated
                result.setError(new ErrorDTO(AssignableOfferErrorType.OUT_DATED));
            } else if (form.getCustomerSegmentId() != null) {
                Long customerSegmentId = form.getCustomerSegmentId();
                CustomerSegment customerSegment = customerSegmentService.findCustomerSegmentById(customerSegmentId);

                if (customerSegment == null) {
                    result.setError(new ErrorDTO(AssignableOfferErrorType.NO_CUSTOMER_SEGMENT));
                } else if (!customerSegment.isAvailable()) {
                    result.setError(new ErrorDTO(AssignableOfferErrorType.NOT_VALID_CUSTOMER_SEGMENT));
                } else if (!EnumTypeUtil.equals(customerSegment.getCustomerSegmentType(), CustomerSegmentType.CUSTOMER)) {
                    // NOTE CONCERN 일단 손님 전용 세그먼트에 대해서만 특전을 줄수 있도록 검증
                    result.setError(new ErrorDTO(AssignableOfferErrorType.NOT_VALID_CUSTOMER_SEGMENT));
                } else {
                    // Only an existing, available segment of type CUSTOMER reaches the grant;
                    // other types fail with NOT_VALID_CUSTOMER_SEGMENT.
                    grantCustomerOfferToSegment(result, ao, customerSegment);
                }

            } else if (form.getCustomerId() != null) {
                List<Long> customerIds = new ArrayList<>();
                customerIds.add(form.getCustomerId());
                try {
                    // The customer is loaded by id and passed to the same per-customer grant call
                    // the segment loop uses; on success the result counts one customer.
                    assignableOfferService.assignOfferToCustomerById(customerService.readCustomerById(form.getCustomerId()), ao.getId());
                    result.setAffectedResult(customerIds.size());
                    result.setSucceedCustomerIds(customerIds);
                } catch (AssignableOfferException e) {
                    e.printStackTrace();
                    // The exception's error becomes the result's error, while affectedResult stays
                    // at its default 0 and the success list stays empty.
                    result.setError(e.getError());
                }
            }
        }

        // Request ids are copied onto every result, including the early validation failures, so
        // the caller gets back what was requested.
        result.setCustomerId(form.getCustomerId());
        result.setCustomerSegmentId(form.getCustomerSegmentId());
        result.setAssignableOfferId(form.getAssignableOfferId());
        return result;
    }

    /**
     * Fills the result for a segment that has already passed the checks in grantCustomerOffer,
     * choosing among empty, large and small member lists.
     */
    protected void grantCustomerOfferToSegment(
            GrantCustomerOfferResultDTO result,
            AssignableOffer ao,
            CustomerSegment customerSegment) {

        // CollectionUtils.isEmpty is true for both a null and an empty member list; either case is
        // reported as NO_CUSTOMER and nothing is granted.
        if (CollectionUtils.isEmpty(customerSegment.getCustomerSegmentCustomerXrefs())) {
            result.setError(new ErrorDTO(AssignableOfferErrorType.NO_CUSTOMER));
        } else if (customerSegment.getCustomerSegmentCustomerXrefs().size() > MAX_CUSTOMER_SIZE) {

            // Member ids are collected first because the bulk call takes ids, not Customer
            // objects.
            List<Long> customerIds = customerSegment.getCustomerSegmentCustomerXrefs().stream()
                    .map(CustomerSegmentCustomerXref::getCustomer)
                    .map(Customer::getId)
                    .collect(Collectors.toList());

            try {
                // If the call returns, every collected id is reported as succeeded; if it throws,
                // no ids are recorded and only the exception's error is set.
                assignableOfferService.assignOfferToCustomers(customerIds, ao.getId());
                result.setAffectedResult(customerIds.size());
                result.setSucceedCustomerIds(customerIds);
            } catch (AssignableOfferException e) {
                e.printStackTrace();
                result.setError(e.getError());
            }
        } else {
            // NOTE 고객 세그먼트에 1000명 이내의 유저만 소속되어 있는경우 실패한경우에 대해서도 상세 안내 제공
            List<Long> succeedCustomerIds = new ArrayList<>();
            List<Long> failedCustomerIds = new ArrayList<>();
            String defaultErrorMessage = "<b>쿠폰이 지급되지 않았습니다.</b><br><br>";
            // Each member is granted separately, so one failure does not stop the rest; failures
            // are collected instead of thrown.
            for (CustomerSegmentCustomerXref xref : customerSegment.getCustomerSegmentCustomerXrefs()) {
                Customer customer = xref.getCustomer();
                try {
                    assignableOfferService.assignOfferToCustomerById(customer, ao.getId());
                    succeedCustomerIds.add(customer.getId());
                } catch (AssignableOfferException e) {
                    e.printStackTrace();
                    // Each failure appends one HTML line with the escaped username and the
                    // exception message, so two failures give the heading followed by two " -
                    // name: message<br>" lines.
                    defaultErrorMessage = defaultErrorMessage + " - " + StringEscapeUtils.escapeHtml4(customer.getUsername()) + ": " + e.getMessage() + "<br>";
                    failedCustomerIds.add(customer.getId());
                }
            }

            // For example, 3 members with 1 failure give affectedResult 2, two succeeded ids, one
            // failed id, and the default error left in place.
            result.setAffectedResult(succeedCustomerIds.size());
            result.setSucceedCustomerIds(succeedCustomerIds);
            result.setFailedCustomerIds(failedCustomerIds);

            // The accumulated message becomes the error only when every member failed; a partial
            // failure shows up only in the failed id list.
            if (succeedCustomerIds.size() == 0) {
                result.setError(new ErrorDTO(defaultErrorMessage, 200));
            }
        }
    }
}
