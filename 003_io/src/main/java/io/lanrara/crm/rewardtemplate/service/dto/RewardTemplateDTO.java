/*
 * Copies a reward template's display fields into a serializable object that stays usable after the
 * entity's session is gone. The reward count is fixed once, at construction, from the size of the
 * template's reward link collection. isAvailableNow checks the copied period against the current
 * clock.
 */
package io.lanrara.crm.rewardtemplate.service.dto;

import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 화면에 보일 리워드 템플릿
 */
public class RewardTemplateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;
    protected String name;
    protected String alias;
    protected RewardTemplateType rewardTemplateType;
    protected LocalDateTime availableAt;
    protected LocalDateTime availableUntil;
    protected int rewardCount;

    public RewardTemplateDTO(RewardTemplate rewardTemplate) {
        this.id = rewardTemplate.getId();
        this.name = rewardTemplate.getName();
        this.alias = rewardTemplate.getAlias();
        this.rewardTemplateType = rewardTemplate.getRewardTemplateType();
        this.availableAt = rewardTemplate.getAvailableAt();
        this.availableUntil = rewardTemplate.getAvailableUntil();
        this.rewardCount = rewardTemplate.getRewardTemplateRewardXrefs().size();
    }

    /**
     * 지금이 사용 기간 안인지 여부 (기간이 없으면 언제나)
     */
    public boolean isAvailableNow() {
        // The start is inclusive and the end exclusive. With availableAt 10:00 and availableUntil
        // 12:00, 10:00 is inside and 12:00 is not. A null bound leaves that side open.
        LocalDateTime now = LocalDateTime.now();
        return (availableAt == null || !now.isBefore(availableAt))
                && (availableUntil == null || now.isBefore(availableUntil));
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public RewardTemplateType getRewardTemplateType() {
        return rewardTemplateType;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    public int getRewardCount() {
        return rewardCount;
    }
}
