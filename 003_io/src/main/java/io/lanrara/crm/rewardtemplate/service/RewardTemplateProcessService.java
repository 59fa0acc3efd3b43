package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplateException;

public interface RewardTemplateProcessService {

    /**
     * 일(event)의 별칭에 맞는 사용 중인 리워드 템플릿의 리워드들을 고객에게 준다.
     * 마일리지 리워드는 고객의 마일리지 계정에 적립하고 (계정이 없으면 만든다), 특전 리워드는 특전을 지급한다.
     * 리워드를 하나라도 주지 못하면 전부 되돌린다.
     *
     * @throws RewardTemplateException 템플릿이 없거나 기간이 아니거나, 고객이 없거나, 리워드를 주지 못했을 때
     */
    void processReward(RewardTemplateEvent<?> event) throws RewardTemplateException;
}
