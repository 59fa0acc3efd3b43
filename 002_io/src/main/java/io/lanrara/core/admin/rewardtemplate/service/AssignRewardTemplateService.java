package io.lanrara.core.admin.rewardtemplate.service;

import io.lanrara.core.admin.rewardtemplate.service.dto.AssignRewardTemplateForm;
import io.lanrara.core.admin.rewardtemplate.service.dto.AssignRewardTemplateResultDTO;

/**
 * Invalid input is reported through the result's error field rather than thrown, and the form's
 * ids are copied into the result on every path.
 */
public interface AssignRewardTemplateService {

    /**
     * AssignRewardTemplateForm을 통해 전달받은 CustomerSegmentId와 RewardTemplateId를 기반으로
     * RewardTemplateProcessService를 통해 RewardTemplate을 즉시 실행한다.
     * 고객 집단에 속한 고객 각각에 대해서 실행한다.
     *
     * @param form 리워드 템플릿 부여를 위한 form
     * @return AssignRewardTemplateResultDTO
     */
    AssignRewardTemplateResultDTO assignRewardTemplate(AssignRewardTemplateForm form);

}
