/*
 * Persistent contract for a named bundle of rewards run by its alias, with an active flag, an
 * optional availability window and ordered links to its rewards.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 한 번에 주는 리워드들의 묶음. 별칭으로 실행된다.
 */
public interface RewardTemplate extends Historical, Serializable {

    String getName();

    void setName(String name);

    /**
     * 실행할 때 부르는 고유한 별칭
     */
    String getAlias();

    void setAlias(String alias);

    RewardTemplateType getRewardTemplateType();

    void setRewardTemplateType(RewardTemplateType rewardTemplateType);

    boolean isActive();

    void setActive(boolean active);

    /**
     * Start of the window, inclusive, while availableUntil is its exclusive end.
     * RewardTemplateImpl.isAvailableNow checks the current time against both bounds, and a null
     * bound leaves that side open.
     */
    LocalDateTime getAvailableAt();

    void setAvailableAt(LocalDateTime availableAt);

    LocalDateTime getAvailableUntil();

    void setAvailableUntil(LocalDateTime availableUntil);

    /**
     * 지금이 사용 기간 안인지 여부 (기간이 없으면 언제나)
     */
    boolean isAvailableNow();

    List<RewardTemplateRewardXref> getRewardTemplateRewardXrefs();

    void setRewardTemplateRewardXrefs(List<RewardTemplateRewardXref> rewardTemplateRewardXrefs);
}
