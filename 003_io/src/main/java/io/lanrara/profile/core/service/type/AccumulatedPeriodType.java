/*
 * Defines the periods over which a customer's order totals are accumulated, each with a month
 * count that getStartDateTime turns into the period's start.
 */
package io.lanrara.profile.core.service.type;

import io.lanrara.common.enumeration.EnumType;

import java.time.LocalDateTime;

/**
 * 고객의 누적 주문 금액/횟수를 모으는 기간. type 은 고객의 누적 주문 정보(map)의 키가 된다.
 */
public class AccumulatedPeriodType extends EnumType<AccumulatedPeriodType> {

    private static final long serialVersionUID = 1L;

    /**
     * The month counts are 1, 3, 6 and 12, so a year is expressed as 12 months rather than as a
     * separate unit.
     */
    public static final AccumulatedPeriodType RECENT_1_MONTH = new AccumulatedPeriodType(100, "RECENT_1_MONTH", "Recent 1 Month", "최근 1개월", "recent.1.month", 1);
    public static final AccumulatedPeriodType RECENT_3_MONTHS = new AccumulatedPeriodType(200, "RECENT_3_MONTHS", "Recent 3 Months", "최근 3개월", "recent.3.months", 3);
    public static final AccumulatedPeriodType RECENT_6_MONTHS = new AccumulatedPeriodType(300, "RECENT_6_MONTHS", "Recent 6 Months", "최근 6개월", "recent.6.months", 6);
    public static final AccumulatedPeriodType RECENT_1_YEAR = new AccumulatedPeriodType(400, "RECENT_1_YEAR", "Recent 1 Year", "최근 1년", "recent.1.year", 12);
    /**
     * A null month count marks the unbounded period; getStartDateTime returns null for it.
     */
    public static final AccumulatedPeriodType TOTAL = new AccumulatedPeriodType(500, "TOTAL", "Total", "전체 기간", "total", null);

    /**
     * 기간(개월). 전체 기간이면 null
     */
    private final Integer months;

    @Override
    protected String getPrefix() {
        return "global.type.accumulated.period.type.";
    }

    public AccumulatedPeriodType(int order, String type, String friendlyType, String description, String translateKey, Integer months) {
        super(order, type, friendlyType, description, translateKey);
        this.months = months;
    }

    public Integer getMonths() {
        return months;
    }

    /**
     * 기준 시각에서 이 기간이 시작되는 시각. 전체 기간이면 null
     */
    public LocalDateTime getStartDateTime(LocalDateTime now) {
        // A missing reference time also gives null rather than failing, so callers must treat null
        // as "no lower bound".
        if (months == null || now == null) {
            return null;
        }
        // minusMonths clamps the day to the target month's length, so the 31st minus one month can
        // land on the 30th or earlier.
        return now.minusMonths(months);
    }
}
