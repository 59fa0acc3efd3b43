/*
 * Lists the three ways a dynamic price changes a product price as public static final EnumType
 * instances, with order values 100 to 300.
 */
package io.lanrara.core.price.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 동적 가격의 할인 방식
 */
public class DynamicPriceDiscountType extends EnumType<DynamicPriceDiscountType> {

    private static final long serialVersionUID = 1L;

    /**
     * These match the value meanings in DynamicPrice.getValue: PERCENT_OFF takes a percentage,
     * AMOUNT_OFF an amount off and FIX_PRICE the price itself. For example, a value of 10 under
     * PERCENT_OFF means 10 percent.
     */
    public static final DynamicPriceDiscountType PERCENT_OFF = new DynamicPriceDiscountType(100, "PERCENT_OFF", "Percent Off", "정률 할인", "percent.off");
    public static final DynamicPriceDiscountType AMOUNT_OFF = new DynamicPriceDiscountType(200, "AMOUNT_OFF", "Amount Off", "정액 할인", "amount.off");
    public static final DynamicPriceDiscountType FIX_PRICE = new DynamicPriceDiscountType(300, "FIX_PRICE", "Fix Price", "고정 가격", "fix.price");

    public DynamicPriceDiscountType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.dynamic.price.discount.type.";
    }
}
