/*
 * Declares an entity that links a reward template to one reward, with its own id and a priority
 * number stored alongside the pair.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.crm.reward.domain.Reward;

import java.io.Serializable;

/**
 * 리워드 템플릿에 묶인 리워드
 */
public interface RewardTemplateRewardXref extends Serializable {

    Long getId();

    RewardTemplate getRewardTemplate();

    void setRewardTemplate(RewardTemplate rewardTemplate);

    Reward getReward();

    void setReward(Reward reward);

    Integer getPriority();

    void setPriority(Integer priority);
}
