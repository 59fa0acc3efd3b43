package io.lanrara.crm.reward.domain;

import io.lanrara.crm.reward.service.type.RewardType;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 고객에게 주는 리워드 하나: 마일리지 적립 또는 특전 지급
 */
public interface Reward extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    RewardType getRewardType();

    void setRewardType(RewardType rewardType);

    /**
     * 마일리지 리워드의 적립 금액
     */
    BigDecimal getAmount();

    void setAmount(BigDecimal amount);

    /**
     * 특전 리워드가 지급할 특전(AssignableOffer)의 ID
     */
    Long getAssignableOfferId();

    void setAssignableOfferId(Long assignableOfferId);

    boolean isActive();

    void setActive(boolean active);
}
