/*
 * Defines the DAILY, WEEKLY and MONTHLY grouping units and the date arithmetic for each.
 * getPeriodStart snaps a date to the first day of its period, and getNextPeriodStart steps from
 * one period start to the next, so a caller can walk a date range period by period.
 */
package io.lanrara.core.statistic.service.type;

import io.lanrara.common.enumeration.EnumType;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

/**
 * 통계를 묶는 기간 단위
 */
public class SigninCountType extends EnumType<SigninCountType> {

    private static final long serialVersionUID = 1L;

    public static final SigninCountType DAILY = new SigninCountType(100, "DAILY", "Daily", "일별", "daily");
    public static final SigninCountType WEEKLY = new SigninCountType(200, "WEEKLY", "Weekly", "주별", "weekly");
    public static final SigninCountType MONTHLY = new SigninCountType(300, "MONTHLY", "Monthly", "월별", "monthly");

    public SigninCountType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.signin.count.type.";
    }

    /**
     * 날짜가 속한 기간의 첫날 (일별: 그날, 주별: 월요일, 월별: 1일)
     */
    public LocalDate getPeriodStart(LocalDate date) {
        // Weeks start on Monday: a Wednesday moves back two days and a Monday stays where it is.
        if (this.equals(WEEKLY)) {
            return date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        }
        if (this.equals(MONTHLY)) {
            return date.withDayOfMonth(1);
        }
        return date;
    }

    /**
     * 다음 기간의 첫날
     */
    public LocalDate getNextPeriodStart(LocalDate periodStart) {
        if (this.equals(WEEKLY)) {
            return periodStart.plusWeeks(1);
        }
        // Given a start from getPeriodStart, a MONTHLY start is always the 1st, so plusMonths
        // never has to clamp to a shorter month.
        if (this.equals(MONTHLY)) {
            return periodStart.plusMonths(1);
        }
        // Any instance that equals neither WEEKLY nor MONTHLY gets the daily rule here, and in
        // getPeriodStart above.
        return periodStart.plusDays(1);
    }
}
