/*
 * Aggregation units for statistics, as EnumType constants; DAY is the only one, with order 100 and
 * its key under "global.type.time.period.type.".
 */
package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 통계의 집계 단위
 */
public class TimePeriodType extends EnumType<TimePeriodType> {

    private static final long serialVersionUID = 1L;

    public static final TimePeriodType DAY = new TimePeriodType(100, "DAY", "Day", "일", "day");

    @Override
    protected String getPrefix() {
        return "global.type.time.period.type.";
    }

    public TimePeriodType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
