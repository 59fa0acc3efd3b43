package io.lanrara.common.util;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LocalDateTimeUtil {

    private static final String[] DATE_TIME_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy.MM.dd HH:mm:ss",
            "yyyy.MM.dd HH:mm",
            "yyyy/MM/dd HH:mm:ss",
            "yyyyMMddHHmmss"
    };

    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd", "yyyy.MM.dd", "yyyy/MM/dd", "yyyyMMdd"};

    /**
     * 자주 쓰는 날짜/일시 형식의 문자열을 읽는다. 날짜만 있으면 그 날의 0시. 빈 값은 null.
     *
     * @throws DateTimeParseException 어느 형식에도 맞지 않을 때
     */
    public static LocalDateTime parse(String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        String trimmed = value.trim();
        try {
            return LocalDateTime.parse(trimmed);
        } catch (DateTimeParseException e) {
            // try the patterns below
        }
        for (String pattern : DATE_TIME_PATTERNS) {
            LocalDateTime parsed = parseSafe(trimmed, pattern);
            if (parsed != null) {
                return parsed;
            }
        }
        for (String pattern : DATE_PATTERNS) {
            LocalDateTime parsed = parseSafe(trimmed, pattern);
            if (parsed != null) {
                return parsed;
            }
        }
        throw new DateTimeParseException("Unsupported date time format", trimmed, 0);
    }

    /**
     * pattern 으로 읽는다. 날짜만 있는 pattern 이면 그 날의 0시. 읽을 수 없으면 null.
     */
    public static LocalDateTime parseSafe(String value, String pattern) {
        if (StringUtils.isBlank(value) || StringUtils.isBlank(pattern)) {
            return null;
        }
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
        try {
            return LocalDateTime.parse(value.trim(), formatter);
        } catch (DateTimeParseException e) {
            try {
                return LocalDate.parse(value.trim(), formatter).atStartOfDay();
            } catch (DateTimeParseException ex) {
                return null;
            }
        }
    }

    public static String format(LocalDateTime dateTime, String pattern) {
        if (dateTime == null) {
            return null;
        }
        return dateTime.format(DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * 값이 없으면 현재 시각
     */
    public static LocalDateTime getLocalDateTime(LocalDateTime dateTime) {
        return dateTime == null ? LocalDateTime.now() : dateTime;
    }

    public static LocalDateTime getStartOfDay(LocalDateTime dateTime) {
        return dateTime == null ? null : dateTime.toLocalDate().atStartOfDay();
    }

    public static LocalDateTime getEndOfDay(LocalDateTime dateTime) {
        return dateTime == null ? null : dateTime.toLocalDate().atTime(LocalTime.MAX);
    }

    /**
     * 그 주의 첫날(월요일) 0시
     */
    public static LocalDateTime getFirstDayOfWeek(LocalDateTime dateTime) {
        return dateTime == null ? null : dateTime.toLocalDate().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).atStartOfDay();
    }

    /**
     * 그 주의 마지막 날(일요일)
     */
    public static LocalDate getEndOfWeekDay(LocalDate date) {
        return date == null ? null : date.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
    }

    /**
     * 그 달의 첫날 0시
     */
    public static LocalDateTime getStartOfMonthDay(LocalDateTime dateTime) {
        return dateTime == null ? null : dateTime.toLocalDate().withDayOfMonth(1).atStartOfDay();
    }

    /**
     * 그 해의 첫날 0시
     */
    public static LocalDateTime getStartOfYearDay(LocalDateTime dateTime) {
        return dateTime == null ? null : dateTime.toLocalDate().withDayOfYear(1).atStartOfDay();
    }

    /**
     * dateTime 으로부터 minutes 분이 지났는지 여부. dateTime 이 없으면 지난 것으로 본다.
     */
    public static boolean hasElapsed(LocalDateTime dateTime, int minutes) {
        return dateTime == null || !LocalDateTime.now().isBefore(dateTime.plusMinutes(minutes));
    }

    /**
     * target 이 start ~ end 사이인지 여부. start, end 가 없으면 그 쪽은 제한이 없다.
     *
     * @param inclusive 경계값(start, end 와 같은 값)도 포함할지
     */
    public static boolean isBetween(LocalDateTime start, LocalDateTime end, LocalDateTime target, boolean inclusive) {
        if (target == null) {
            return false;
        }
        boolean afterStart = start == null || target.isAfter(start) || (inclusive && target.isEqual(start));
        boolean beforeEnd = end == null || target.isBefore(end) || (inclusive && target.isEqual(end));
        return afterStart && beforeEnd;
    }

    /**
     * 두 기간이 겹치는지 여부 (경계 포함). 시작/끝이 없으면 그 쪽은 제한이 없다.
     */
    public static boolean isDuplicatedPeriod(LocalDateTime start, LocalDateTime end, LocalDateTime otherStart, LocalDateTime otherEnd) {
        boolean startsBeforeOtherEnds = start == null || otherEnd == null || !start.isAfter(otherEnd);
        boolean otherStartsBeforeEnds = otherStart == null || end == null || !otherStart.isAfter(end);
        return startsBeforeOtherEnds && otherStartsBeforeEnds;
    }

    /**
     * startDate ~ endDate 의 날짜들 (오름차순). maxCount 를 넘으면 endDate 에 가까운 날짜들만 남긴다.
     *
     * @param includeStart startDate 를 포함할지
     * @param includeEnd endDate 를 포함할지
     */
    public static List<LocalDate> getDailyTermedLocalDates(LocalDate startDate, LocalDate endDate, boolean includeStart, int maxCount, boolean includeEnd) {
        List<LocalDate> dates = new ArrayList<>();
        if (startDate == null || endDate == null || startDate.isAfter(endDate)) {
            return dates;
        }
        LocalDate date = includeStart ? startDate : startDate.plusDays(1);
        LocalDate last = includeEnd ? endDate : endDate.minusDays(1);
        while (!date.isAfter(last)) {
            dates.add(date);
            date = date.plusDays(1);
        }
        if (maxCount > 0 && dates.size() > maxCount) {
            return new ArrayList<>(dates.subList(dates.size() - maxCount, dates.size()));
        }
        return dates;
    }

    /**
     * "방금 전", "N분 전", "N시간 전", "N일 전" (7일 미만). 그보다 오래되면 pattern 으로 표시한다.
     *
     * @param now 기준 시각. 없으면 현재 시각
     */
    public static String getTimeAgo(LocalDateTime dateTime, LocalDateTime now, String pattern) {
        if (dateTime == null) {
            return null;
        }
        LocalDateTime base = now == null ? LocalDateTime.now() : now;
        Duration duration = Duration.between(dateTime, base);
        if (duration.isNegative()) {
            return format(dateTime, pattern);
        }
        long minutes = duration.toMinutes();
        if (minutes < 1) {
            return "방금 전";
        }
        if (minutes < 60) {
            return minutes + "분 전";
        }
        long hours = duration.toHours();
        if (hours < 24) {
            return hours + "시간 전";
        }
        long days = duration.toDays();
        if (days < 7) {
            return days + "일 전";
        }
        return format(dateTime, pattern);
    }
}
