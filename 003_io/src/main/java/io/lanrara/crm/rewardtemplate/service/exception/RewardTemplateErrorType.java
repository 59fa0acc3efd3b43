/*
 * Defines the reward template error types as constants of the shared EnumType base. Each constant
 * carries a code, an English label, a Korean description and a translation key. Implementing
 * ErrorType is what lets RewardTemplateException carry them.
 */
package io.lanrara.crm.rewardtemplate.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

public class RewardTemplateErrorType extends EnumType<RewardTemplateErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    public static final RewardTemplateErrorType NO_REWARD_TEMPLATE = new RewardTemplateErrorType("NO_REWARD_TEMPLATE", "No reward template", "사용 중인 리워드 템플릿이 없습니다.", "no.reward.template");
    public static final RewardTemplateErrorType NO_REWARD_TEMPLATE_TARGET = new RewardTemplateErrorType("NO_REWARD_TEMPLATE_TARGET", "No reward target", "리워드를 받을 고객이 없습니다.", "no.reward.template.target");
    public static final RewardTemplateErrorType OUT_DATED = new RewardTemplateErrorType("OUT_DATED", "Out of date", "리워드 템플릿의 사용 기간이 아닙니다.", "out.dated");
    public static final RewardTemplateErrorType NO_REWARD = new RewardTemplateErrorType("NO_REWARD", "No reward", "리워드 템플릿에 사용 중인 리워드가 없습니다.", "no.reward");
    public static final RewardTemplateErrorType INVALID_REWARD = new RewardTemplateErrorType("INVALID_REWARD", "Invalid reward", "리워드 설정이 올바르지 않습니다.", "invalid.reward");
    public static final RewardTemplateErrorType REWARD_FAILED = new RewardTemplateErrorType("REWARD_FAILED", "Reward failed", "리워드를 주지 못했습니다.", "reward.failed");

    @Override
    protected String getPrefix() {
        return "global.type.reward.template.error.type.";
    }

    public RewardTemplateErrorType(String type, String friendlyType, String description, String translateKey) {
        // Every error type gets the same order value, 100, unlike RewardTemplateType, whose
        // constructor takes the order as an argument.
        super(100, type, friendlyType, description, translateKey);
    }
}
