package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplateDTO;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.util.List;

public interface RewardTemplateService {

    RewardTemplate findRewardTemplateById(Long id);

    /**
     * 사용 중인 리워드 템플릿 (별칭으로). 없으면 null
     */
    RewardTemplate findActiveRewardTemplateByAlias(String alias);

    /**
     * 사용 중인 리워드 템플릿들
     *
     * @param rewardTemplateType 종류. null 이면 모든 종류
     * @param alias 별칭. null 이면 모든 별칭
     */
    List<RewardTemplateDTO> getRegisteredRewardTemplates(RewardTemplateType rewardTemplateType, String alias);

    /**
     * 리워드 템플릿에 이미 묶인 리워드들의 ID
     */
    List<Long> getMappedRewardsOnRewardTemplate(Long rewardTemplateId);
}
