/*
 * Defines the reasons a deposit can carry, each an EnumType constant with an order, type code,
 * labels and a translation key. deposit stores the constant's type as the transaction's cause, and
 * uses ADMIN when no reason is given. getAllTypes builds an ordered map from type code to
 * translated name.
 */
package io.lanrara.core.credit.domain.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 적립(입금) 사유
 */
public class CreditAddType extends EnumType<CreditAddType> {

    private static final long serialVersionUID = 1L;

    public static final CreditAddType ISSUE = new CreditAddType(100, "ISSUE", "Issue", "발급", "issue");
    public static final CreditAddType VOUCHER = new CreditAddType(200, "VOUCHER", "Voucher", "적립", "voucher");
    public static final CreditAddType REFUND = new CreditAddType(300, "REFUND", "Refund", "환불", "refund");
    public static final CreditAddType ADMIN = new CreditAddType(400, "ADMIN", "Admin", "관리자 지급", "admin");
    public static final CreditAddType CANCEL_USE = new CreditAddType(500, "CANCEL_USE", "Cancel Use", "사용 취소", "cancel.use");

    public CreditAddType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.credit.add.type.";
    }

    /**
     * type -> 번역된 이름 (order 순). 관리자 화면의 선택 목록에 쓴다.
     */
    public static Map<String, String> getAllTypes() {
        // LinkedHashMap keeps the order in which EnumTypeUtil returns the constants, so the
        // selection list appears in that order.
        Map<String, String> types = new LinkedHashMap<>();
        for (CreditAddType type : EnumTypeUtil.getTypes(CreditAddType.class)) {
            types.put(type.getType(), type.getTranslatedType());
        }
        return types;
    }
}
