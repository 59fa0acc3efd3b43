package io.lanrara.core.credit.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 적립금 계정의 종류. 고객 적립금과 마일리지는 고객에게 묶이고, 기프트 카드는 계정 번호로 쓴다.
 */
public class CreditType extends EnumType<CreditType> {

    private static final long serialVersionUID = 1L;

    public static final CreditType CUSTOMER_CREDIT = new CreditType(100, "CUSTOMER_CREDIT", "Customer Credit", "적립금", "customer.credit", true);
    public static final CreditType MILEAGE = new CreditType(200, "MILEAGE", "Mileage", "마일리지", "mileage", true);
    public static final CreditType GIFT_CARD = new CreditType(300, "GIFT_CARD", "Gift Card", "기프트 카드", "gift.card", false);

    private final boolean assignCustomer;

    public CreditType(int order, String type, String friendlyType, String description, String translateKey, boolean assignCustomer) {
        super(order, type, friendlyType, description, translateKey);
        this.assignCustomer = assignCustomer;
    }

    @Override
    protected String getPrefix() {
        return "global.type.credit.type.";
    }

    /**
     * 고객에게 묶이는 계정인지 (아니면 계정 번호를 아는 사람이 쓴다)
     */
    public boolean isAssignCustomer() {
        return assignCustomer;
    }
}
