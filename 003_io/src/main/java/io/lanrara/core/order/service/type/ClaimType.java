/*
 * Defines the claim kinds, cancel, return and exchange, as public static final EnumType instances.
 * Each carries an order value, a type code, English and Korean labels and a translate key.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 클레임 유형 (취소, 반품, 교환)
 */
public class ClaimType extends EnumType<ClaimType> {

    private static final long serialVersionUID = 1L;

    /**
     * Order values rise by 100 in declaration order, leaving gaps between CANCEL, RETURN and
     * EXCHANGE.
     */
    public static final ClaimType CANCEL = new ClaimType(100, "CANCEL", "Cancel", "취소", "cancel");
    public static final ClaimType RETURN = new ClaimType(200, "RETURN", "Return", "반품", "return");
    public static final ClaimType EXCHANGE = new ClaimType(300, "EXCHANGE", "Exchange", "교환", "exchange");

    public ClaimType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.claim.type.";
    }
}
