/*
 * Defines the fixed periods used to rank popular items and turns each one into the start of its
 * time window for a given end date. Each constant gets a message key built from the prefix and the
 * lowercased type with underscores turned into dots. getAvailableAt matches the period by its type
 * string and returns a start-of-day timestamp.
 */
package io.lanrara.framework.admin.dashboard.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.LocalDateTimeUtil;

import java.time.LocalDate;
import java.time.LocalDateTime;

import org.apache.commons.lang3.StringUtils;

public class PopularItemType extends EnumType<PopularItemType> {

    private static final String PREFIX = "global.type.popular.item.type.";

    /**
     * All constants share order 100, so order does not separate them; they are distinguished by
     * their type strings.
     */
    public static final PopularItemType TODAY = new PopularItemType(100, "TODAY", "오늘");
    public static final PopularItemType RECENT_DAYS_1 = new PopularItemType(100, "RECENT_DAYS_1", "어제");
    public static final PopularItemType RECENT_DAYS_3 = new PopularItemType(100, "RECENT_DAYS_3", "최근 3일");
    public static final PopularItemType RECENT_DAYS_7 = new PopularItemType(100, "RECENT_DAYS_7", "최근 7일");

    public static final PopularItemType THIS_WEEK = new PopularItemType(100, "THIS_WEEK", "이번 주");

    public static final PopularItemType THIS_MONTH = new PopularItemType(100, "THIS_MONTH", "이번 달");
    public static final PopularItemType RECENT_MONTH_1 = new PopularItemType(100, "RECENT_MONTH_1", "최근 1개월");
    public static final PopularItemType RECENT_MONTH_3 = new PopularItemType(100, "RECENT_MONTH_3", "최근 3개월");

    public static final PopularItemType THIS_YEAR = new PopularItemType(100, "THIS_YEAR", "올해");

    public static final PopularItemType RECENT_YEAR_1 = new PopularItemType(100, "RECENT_YEAR_1", "최근 1년");

    public PopularItemType(int order, String type, String description) {
        super(order, type, type, description, PREFIX + StringUtils.replace(StringUtils.lowerCase(type), "_", "."));
    }

    /**
     * Matches by comparing type strings, so any instance with a matching type (not only these
     * constants) gets the same window. Day, month and year periods count back from endDate; for
     * RECENT_DAYS_7 the window starts at midnight seven days before endDate, so it spans eight
     * calendar days counting endDate itself.
     */
    public LocalDateTime getAvailableAt(LocalDate endDate) {
        if (this.getType().equals(TODAY.getType()))
            return endDate.atStartOfDay();

        if (this.getType().equals(RECENT_DAYS_1.getType()))
            return endDate.minusDays(1).atStartOfDay();

        if (this.getType().equals(RECENT_DAYS_3.getType()))
            return endDate.minusDays(3).atStartOfDay();

        if (this.getType().equals(RECENT_DAYS_7.getType()))
            return endDate.minusDays(7).atStartOfDay();

        // Week, month and year starts come from LocalDateTimeUtil; which weekday begins a week is
        // decided there.
        if (this.getType().equals(THIS_WEEK.getType()))
            return LocalDateTimeUtil.getFirstDayOfWeek(endDate.atStartOfDay());

        if (this.getType().equals(THIS_MONTH.getType()))
            return LocalDateTimeUtil.getStartOfMonthDay(endDate.atStartOfDay());

        if (this.getType().equals(RECENT_MONTH_1.getType()))
            return endDate.minusMonths(1).atStartOfDay();

        if (this.getType().equals(RECENT_MONTH_3.getType()))
            return endDate.minusMonths(3).atStartOfDay();

        if (this.getType().equals(THIS_YEAR.getType()))
            return LocalDateTimeUtil.getStartOfYearDay(endDate.atStartOfDay());

        if (this.getType().equals(RECENT_YEAR_1.getType()))
            return endDate.minusYears(1).atStartOfDay();

        // An unknown type falls back to the same start as TODAY: midnight of endDate.
        return endDate.atStartOfDay();
    }
}
