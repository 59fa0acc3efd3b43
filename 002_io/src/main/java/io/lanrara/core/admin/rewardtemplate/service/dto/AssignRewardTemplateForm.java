/*
 * Holds an admin request to run a reward template. The target is either a single customer id or a
 * customer segment id, and the request also carries the chosen template id. It also holds a list
 * of RewardTemplateDTO entries and an ErrorDTO. The service calls isValidTarget and
 * isChosenRewardTemplate before it loads anything.
 */
package io.lanrara.core.admin.rewardtemplate.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplateDTO;

import java.util.ArrayList;
import java.util.List;

public class AssignRewardTemplateForm implements ResponseHolder {

    protected String currentUrl;
    protected Long customerId;
    protected Long customerSegmentId;
    protected Long rewardTemplateId;

    /**
     * Both fields start non-null, so their getters return null only after a setter passes null.
     */
    protected List<RewardTemplateDTO> rewardTemplates = new ArrayList<>();
    protected ErrorDTO error = new ErrorDTO();

    /**
     * The check also passes when both ids are set, but the service assigns the template only
     * through the segment id.
     */
    public boolean isValidTarget() {
        return customerId != null || customerSegmentId != null;
    }

    public boolean isChosenRewardTemplate() {
        return  rewardTemplateId != null;
    }

    /**
     * Appends to whatever list is held at the time, including one passed to setRewardTemplates. It
     * returns this so calls can be chained: two chained calls on a new form leave a list of two
     * entries.
     */
    public AssignRewardTemplateForm addRewardTemplate(RewardTemplateDTO dto) {
        rewardTemplates.add(dto);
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

    public Long getRewardTemplateId() {
        return rewardTemplateId;
    }

    public List<RewardTemplateDTO> getRewardTemplates() {
        return rewardTemplates;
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

    public void setRewardTemplateId(final Long rewardTemplateId) {
        this.rewardTemplateId = rewardTemplateId;
    }

    public void setRewardTemplates(final List<RewardTemplateDTO> rewardTemplates) {
        this.rewardTemplates = rewardTemplates;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }
}
