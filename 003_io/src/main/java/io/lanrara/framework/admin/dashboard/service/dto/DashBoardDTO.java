/*
 * Holds the admin dashboard figures: sign-up and sign-in counts, today's and yesterday's order
 * totals, and two percentages that are derived once in the constructor. Through ResponseHolder it
 * can carry an error instead of figures. Through TimeLimited it exposes cachedAt and limitMinutes,
 * so a caller can compare the creation time against a window that defaults to 10 minutes. The
 * error constructor sets cachedAt an hour in the past, so cachedAt plus the default limit is
 * already behind the current time when such an instance is created.
 */
package io.lanrara.framework.admin.dashboard.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.dto.TimeLimited;
import io.lanrara.common.web.response.ResponseHolder;

import java.math.RoundingMode;
import java.time.LocalDateTime;

import org.dalnovan.common.money.Money;

public class DashBoardDTO implements ResponseHolder, TimeLimited {

    protected ErrorDTO error;
    protected Integer totalSignedUpCount;
    protected Integer todaySignedUpCount;
    protected Integer todaySignedInCount;
    protected Integer yesterdaySignedInCount;
    protected Money todayOrderTotal;
    protected Money yesterdayOrderTotal;
    protected Double increaseRatio;
    protected Double dauRatio;

    protected LocalDateTime cachedAt;
    /**
     * Default window of 10 minutes returned by getLimitMinutes; setLimitMinutes replaces it per
     * instance.
     */
    protected Integer limitMinutes = 10;

    public DashBoardDTO(
            Integer totalSignedUpCount,
            Integer todaySignedUpCount,
            Integer todaySignedInCount,
            Integer yesterdaySignedInCount,
            Money todayOrderTotal,
            Money yesterdayOrderTotal
    ) {
        this.totalSignedUpCount = totalSignedUpCount;
        this.todaySignedUpCount = todaySignedUpCount;
        this.todaySignedInCount = todaySignedInCount;
        this.yesterdaySignedInCount = yesterdaySignedInCount;
        this.todayOrderTotal = todayOrderTotal;
        this.yesterdayOrderTotal = yesterdayOrderTotal;

        // Both ratios are computed only here; the setters for counts and totals do not recompute
        // them, so setIncreaseRatio and setDauRatio must be called to keep them consistent.
        // todayOrderTotal must be non-null, since a method is called on it; the call passes 1 and
        // RoundingMode.HALF_UP.
        this.increaseRatio = todayOrderTotal.getPercentage(yesterdayOrderTotal, 1, RoundingMode.HALF_UP);
        // Today's sign-ins compared with yesterday's; handling of null or zero counts is decided
        // inside NumberUtil.getPercentage.
        this.dauRatio = NumberUtil.getPercentage(todaySignedInCount, yesterdaySignedInCount);

        this.cachedAt = LocalDateTime.now();
    }

    /**
     * Error form: every count, total and ratio stays null, and limitMinutes keeps its default of
     * 10.
     */
    public DashBoardDTO(ErrorDTO error) {
        this.error = error;
        // One hour back with a 10-minute limit puts cachedAt plus limitMinutes 50 minutes in the
        // past at creation.
        this.cachedAt = LocalDateTime.now().minusHours(1);
    }

    @Override
    public ErrorDTO getError() {
        return this.error;
    }

    public Integer getTotalSignedUpCount() {
        return this.totalSignedUpCount;
    }

    public Integer getTodaySignedUpCount() {
        return this.todaySignedUpCount;
    }

    public Integer getTodaySignedInCount() {
        return this.todaySignedInCount;
    }

    public Integer getYesterdaySignedInCount() {
        return this.yesterdaySignedInCount;
    }

    public Money getTodayOrderTotal() {
        return this.todayOrderTotal;
    }

    public Money getYesterdayOrderTotal() {
        return this.yesterdayOrderTotal;
    }

    public Double getIncreaseRatio() {
        return this.increaseRatio;
    }

    public Double getDauRatio() {
        return this.dauRatio;
    }

    public LocalDateTime getCachedAt() {
        return this.cachedAt;
    }

    @Override
    public Integer getLimitMinutes() {
        return this.limitMinutes;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setTotalSignedUpCount(final Integer totalSignedUpCount) {
        this.totalSignedUpCount = totalSignedUpCount;
    }

    public void setTodaySignedUpCount(final Integer todaySignedUpCount) {
        this.todaySignedUpCount = todaySignedUpCount;
    }

    public void setTodaySignedInCount(final Integer todaySignedInCount) {
        this.todaySignedInCount = todaySignedInCount;
    }

    public void setYesterdaySignedInCount(final Integer yesterdaySignedInCount) {
        this.yesterdaySignedInCount = yesterdaySignedInCount;
    }

    public void setTodayOrderTotal(final Money todayOrderTotal) {
        this.todayOrderTotal = todayOrderTotal;
    }

    public void setYesterdayOrderTotal(final Money yesterdayOrderTotal) {
        this.yesterdayOrderTotal = yesterdayOrderTotal;
    }

    public void setIncreaseRatio(final Double increaseRatio) {
        this.increaseRatio = increaseRatio;
    }

    public void setDauRatio(final Double dauRatio) {
        this.dauRatio = dauRatio;
    }

    public void setCachedAt(final LocalDateTime cachedAt) {
        this.cachedAt = cachedAt;
    }

    public void setLimitMinutes(final Integer limitMinutes) {
        this.limitMinutes = limitMinutes;
    }
}
