/*
 * Gives the two directions of a credit transaction. The ADD and SUBTRACT type codes are stored on
 * each transaction, and the balance queries filter on them to sum deposits and withdrawals
 * separately.
 */
package io.lanrara.core.credit.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 적립금 거래 방향
 */
public class CreditProcessType extends EnumType<CreditProcessType> {

    private static final long serialVersionUID = 1L;

    public static final CreditProcessType ADD = new CreditProcessType(100, "ADD", "Add", "입금", "add");
    public static final CreditProcessType SUBTRACT = new CreditProcessType(200, "SUBTRACT", "Subtract", "출금", "subtract");

    public CreditProcessType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.credit.process.type.";
    }
}
