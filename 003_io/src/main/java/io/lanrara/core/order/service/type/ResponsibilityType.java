/*
 * Names who bears the fault for a return or exchange reason, buyer, seller or unclear, as public
 * static final EnumType instances. It also adds a lookup from a type code string.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;

/**
 * 반품/교환 사유의 귀책 (구매자, 판매자, 불분명)
 */
public class ResponsibilityType extends EnumType<ResponsibilityType> {

    private static final long serialVersionUID = 1L;

    /**
     * The type codes BUYER, SELLER and AMBIGUITY are the strings that valueOf resolves.
     */
    public static final ResponsibilityType BUYER = new ResponsibilityType(100, "BUYER", "Buyer", "구매자 귀책", "buyer");
    public static final ResponsibilityType SELLER = new ResponsibilityType(200, "SELLER", "Seller", "판매자 귀책", "seller");
    public static final ResponsibilityType AMBIGUITY = new ResponsibilityType(300, "AMBIGUITY", "Ambiguity", "귀책 불분명", "ambiguity");

    public ResponsibilityType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.responsibility.type.";
    }

    /**
     * type 의 상수 (없으면 null). 요청 파라미터를 이 유형으로 바꿀 때 쓰인다.
     */
    public static ResponsibilityType valueOf(String type) {
        // Looks the code up through EnumTypeUtil with this class, so a request value such as
        // "SELLER" yields SELLER.
        return EnumTypeUtil.getEnumType(ResponsibilityType.class, type);
    }
}
