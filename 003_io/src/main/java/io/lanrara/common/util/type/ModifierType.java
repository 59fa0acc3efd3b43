/*
 * Constants for how a value changes an amount: add or subtract a fixed amount, or add or subtract
 * a percentage. They are ordered 100 to 400. Each carries a type code, display names and a
 * translation key used with the "global.type.modifier.type." prefix returned by getPrefix.
 */
package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 금액을 바꾸는 방식 (할인 값의 유형)
 */
public class ModifierType extends EnumType<ModifierType> {

    private static final long serialVersionUID = 1L;

    public static final ModifierType ADDITION = new ModifierType(100, "ADDITION", "Addition", "금액 더하기", "addition");
    public static final ModifierType SUBTRACTION = new ModifierType(200, "SUBTRACTION", "Subtraction", "금액 빼기", "subtraction");
    public static final ModifierType PERCENTAGE = new ModifierType(300, "PERCENTAGE", "Percentage", "비율 더하기", "percentage");
    public static final ModifierType PERCENTAGE_SUBTRACTION = new ModifierType(400, "PERCENTAGE_SUBTRACTION", "Percentage Subtraction", "비율 빼기", "percentage.subtraction");

    @Override
    protected String getPrefix() {
        return "global.type.modifier.type.";
    }

    public ModifierType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
