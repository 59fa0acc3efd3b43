/*
 * Extensible enumeration of reward kinds built on EnumType: MILEAGE (order 100) deposits mileage
 * and OFFER (order 200) grants an offer. The codes "MILEAGE" and "OFFER" are what RewardImpl
 * stores in its REWARD_TYPE column.
 */
package io.lanrara.crm.reward.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 리워드로 주는 것
 */
public class RewardType extends EnumType<RewardType> {

    private static final long serialVersionUID = 1L;

    /**
     * 고객의 마일리지에 금액을 적립한다
     */
    public static final RewardType MILEAGE = new RewardType(100, "MILEAGE", "Mileage", "마일리지 적립", "mileage");

    /**
     * 고객에게 특전(쿠폰)을 지급한다
     */
    public static final RewardType OFFER = new RewardType(200, "OFFER", "Offer", "특전 지급", "offer");

    @Override
    protected String getPrefix() {
        return "global.type.reward.type.";
    }

    public RewardType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
