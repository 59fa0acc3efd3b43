/*
 * Lists when a reward template runs, as EnumType constants. The only constant, CUSTOM, has order
 * 100, and the public constructor lets other code define more types with their own order.
 */
package io.lanrara.crm.rewardtemplate.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 리워드 템플릿이 실행되는 경우
 */
public class RewardTemplateType extends EnumType<RewardTemplateType> {

    private static final long serialVersionUID = 1L;

    /**
     * 관리자가 고르거나 코드가 별칭으로 부를 때 실행된다
     */
    public static final RewardTemplateType CUSTOM = new RewardTemplateType(100, "CUSTOM", "Custom", "직접 실행", "custom");

    @Override
    protected String getPrefix() {
        return "global.type.reward.template.type.";
    }

    public RewardTemplateType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
