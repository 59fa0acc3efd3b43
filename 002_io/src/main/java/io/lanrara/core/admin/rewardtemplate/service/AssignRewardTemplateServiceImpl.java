/*
 * Assigns a reward template either to every member of a customer segment or to a single customer,
 * by firing one custom reward event per customer through the reward process service and recording
 * the outcome in a result DTO. assignRewardTemplate checks the form, then the template, then the
 * target, and reports the first failed check as an error. Segment targets are handed to
 * assignRewardTemplateToSegment, which fills in the same result object.
 */
package io.lanrara.core.admin.rewardtemplate.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.admin.rewardtemplate.service.dto.AssignRewardTemplateForm;
import io.lanrara.core.admin.rewardtemplate.service.dto.AssignRewardTemplateResultDTO;
import io.lanrara.core.offer.service.type.AssignableOfferErrorType;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateEvent;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateProcessService;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateService;
import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplateErrorType;
import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplateException;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.domain.CustomerSegmentCustomerXref;
import io.lanrara.crm.segment.service.CustomerSegmentService;
import io.lanrara.crm.segment.service.type.CustomerSegmentType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.stereotype.Service;

@Service("rcmAssignRewardTemplateService")
public class AssignRewardTemplateServiceImpl implements AssignRewardTemplateService {

    @Resource(name = "rcmRewardTemplateService")
    protected RewardTemplateService rewardTemplateService;

    @Resource(name = "rcmRewardTemplateProcessService")
    protected RewardTemplateProcessService rewardTemplateProcessService;

    @Resource(name = "rcmCustomerSegmentService")
    protected CustomerSegmentService customerSegmentService;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Override
    public AssignRewardTemplateResultDTO assignRewardTemplate(AssignRewardTemplateForm form) {
        AssignRewardTemplateResultDTO result;
        if (!form.isValidTarget()) {
            result = new AssignRewardTemplateResultDTO(new ErrorDTO(RewardTemplateErrorType.NO_REWARD_TEMPLATE_TARGET));
        } else if (!form.isChosenRewardTemplate()) {
            result = new AssignRewardTemplateResultDTO(new ErrorDTO(RewardTemplateErrorType.NO_REWARD_TEMPLATE));
        } else {
            result = new AssignRewardTemplateResultDTO();
            RewardTemplate rewardTemplate = rewardTemplateService.findRewardTemplateById(form.getRewardTemplateId());
            // A missing template and an inactive one both fall through to the NO_REWARD_TEMPLATE
            // error at the final else.
            if (rewardTemplate != null && rewardTemplate.isActive()) {
                if (!rewardTemplate.isAvailableNow()) {
                    result.setError(new ErrorDTO(RewardTemplateErrorType.OUT_DATED));
                } else if (form.getCustomerSegmentId() != null) {
                    Long customerSegmentId = form.getCustomerSegmentId();
                    CustomerSegment customerSegment =  customerSegmentService.findCustomerSegmentById(customerSegmentId);
                    if (customerSegment == null) {
                        result.setError(new ErrorDTO(AssignableOfferErrorType.NO_CUSTOMER_SEGMENT));
                    } else if (!customerSegment.isAvailable()) {
                        result.setError(new ErrorDTO(AssignableOfferErrorType.NOT_VALID_CUSTOMER_SEGMENT));
                    } else if (!EnumTypeUtil.equals(customerSegment.getCustomerSegmentType(), CustomerSegmentType.CUSTOMER)) {
                        result.setError(new ErrorDTO(AssignableOfferErrorType.NOT_VALID_CUSTOMER_SEGMENT));
                    } else {
                        assignRewardTemplateToSegment(result, rewardTemplate, customerSegment);
                    }
                } else if (form.getCustomerId() != null) {
                    // A one-element id list gives the single-customer result the same shape as a
                    // segment result, so success reports an affected count of 1.
                    List<Long> customerIds = new ArrayList<>();
                    customerIds.add(form.getCustomerId());
                    Customer customer = customerService.readCustomerById(form.getCustomerId());
                    try {
                        // The event is labelled "customer" and passes the customer as both the
                        // subject and the payload, whereas segment events pass the segment as the
                        // payload.
                        rewardTemplateProcessService.processReward(RewardTemplateEvent.customEvent(rewardTemplate.getAlias(),
                                "customer", customer, customer));
                        result.setAffectedResult(customerIds.size());
                        result.setSucceedCustomerIds(customerIds);
                    } catch (RewardTemplateException e) {
                        e.printStackTrace();
                        result.setError(new ErrorDTO(e));
                    }
                }
            } else {
                result.setError(new ErrorDTO(RewardTemplateErrorType.NO_REWARD_TEMPLATE));
            }
        }

        // The form ids are copied onto every result, including early validation failures, so
        // callers can match the response to the request.
        result.setCustomerId(form.getCustomerId());
        result.setCustomerSegmentId(form.getCustomerSegmentId());
        result.setRewardTemplateId(form.getRewardTemplateId());
        return result;
    }

    /**
     * Fires the template's custom event once per segment member and splits member ids into
     * succeeded and failed lists on the shared result.
     */
    protected void assignRewardTemplateToSegment(AssignRewardTemplateResultDTO result, RewardTemplate rewardTemplate, CustomerSegment customerSegment) {
        // A segment with a null or empty member list is treated as having no target, and no events
        // are fired.
        if (CollectionUtils.isEmpty(customerSegment.getCustomerSegmentCustomerXrefs())) {
            result.setError(new ErrorDTO(RewardTemplateErrorType.NO_REWARD_TEMPLATE_TARGET));
        } else {
            List<Long> succeedCustomerIds = new ArrayList<>();
            List<Long> failedCustomerIds = new ArrayList<>();
            // This HTML header starts the message that is shown only when every member fails.
            String defaultErrorMessage = "<b>리워드 템플릿이 실행되지 않았습니다.</b><br><br>";

            // Each member is processed on its own, so one RewardTemplateException does not stop
            // the remaining members.
            for (CustomerSegmentCustomerXref xref : customerSegment.getCustomerSegmentCustomerXrefs()) {
                Customer customer = xref.getCustomer();
                try {
                    RewardTemplateEvent<Serializable> event = RewardTemplateEvent.customEvent(rewardTemplate.getAlias(),
                            "customerSegment", customer, customerSegment);
                    rewardTemplateProcessService.processReward(event);
                    succeedCustomerIds.add(customer.getId());
                } catch (RewardTemplateException e) {
                    e.printStackTrace();
                    // The username is HTML-escaped before it goes into the HTML message, which
                    // gains one line per failed member.
                    defaultErrorMessage += " - "+ StringEscapeUtils.escapeHtml4(customer.getUsername()) + ": " + e.getMessage() + "<br>";
                    failedCustomerIds.add(customer.getId());
                }
            }
            result.setAffectedResult(succeedCustomerIds.size());
            result.setSucceedCustomerIds(succeedCustomerIds);
            result.setFailedCustomerIds(failedCustomerIds);

            // The error is set only when every member fails. For example, with 3 members where 1
            // fails, the affected count is 2, the failed list holds one id, no error is set, and
            // the built message is dropped.
            if (succeedCustomerIds.size() == 0) {
                result.setError(new ErrorDTO(defaultErrorMessage, 200));
            }
        }
    }
}
