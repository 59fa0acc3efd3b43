/*
 * Defines the reasons a withdrawal can carry, as EnumType constants whose type subtract stores as
 * the transaction's cause. getAllTypes turns them into an ordered map from type code to translated
 * name.
 */
package io.lanrara.core.credit.domain.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 차감(출금) 사유
 */
public class CreditSubtractType extends EnumType<CreditSubtractType> {

    private static final long serialVersionUID = 1L;

    public static final CreditSubtractType USE = new CreditSubtractType(100, "USE", "Use", "사용", "use");
    public static final CreditSubtractType EXPIRE = new CreditSubtractType(200, "EXPIRE", "Expire", "소멸", "expire");
    /**
     * Also the cause subtract stores when a request has no subtract reason set.
     */
    public static final CreditSubtractType ADMIN = new CreditSubtractType(300, "ADMIN", "Admin", "관리자 차감", "admin");
    public static final CreditSubtractType CANCEL_VOUCHER = new CreditSubtractType(400, "CANCEL_VOUCHER", "Cancel Voucher", "적립 취소", "cancel.voucher");

    public CreditSubtractType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.credit.subtract.type.";
    }

    /**
     * type -> 번역된 이름 (order 순). 관리자 화면의 선택 목록에 쓴다.
     */
    public static Map<String, String> getAllTypes() {
        Map<String, String> types = new LinkedHashMap<>();
        // The LinkedHashMap keeps EnumTypeUtil's iteration order for the selection list.
        for (CreditSubtractType type : EnumTypeUtil.getTypes(CreditSubtractType.class)) {
            types.put(type.getType(), type.getTranslatedType());
        }
        return types;
    }
}
