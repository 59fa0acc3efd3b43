/*
 * Declares the admin dashboard queries: three time-series charts (active users, order totals and
 * sign-ups) over a site list and date range, a summary of current counts and order totals, and
 * popular ordered items for a view date. Because it extends ContextualCacheService with String
 * keys and Object values, an implementation also provides the cache operations that store these
 * results.
 */
package io.lanrara.framework.admin.dashboard.service;

import io.lanrara.common.cache.service.ContextualCacheService;
import io.lanrara.core.statistic.service.dto.FlotChartDTO;
import io.lanrara.core.statistic.service.dto.PopularItemDTO;
import io.lanrara.core.statistic.service.type.SigninCountType;
import io.lanrara.framework.admin.dashboard.service.dto.DashBoardDTO;
import io.lanrara.framework.admin.dashboard.service.type.PopularItemType;

import java.time.LocalDate;
import java.util.List;

public interface DashBoardService extends ContextualCacheService<String, Object> {
    public FlotChartDTO getActiveUserChart(
            String chartName, String chartHtmlId, List<Long> siteIds, SigninCountType signinCountType,
            LocalDate startDate, LocalDate endDate
    );

    public FlotChartDTO getOrderSummaryChart(
            String chartName, String chartHtmlId, List<Long> siteIds, LocalDate startDate, LocalDate endDate
    );

    public DashBoardDTO getDashboard(List<Long> siteIds);

    public FlotChartDTO getSignupCustomersChart(
            String chartName, String chartHtmlId, List<Long> siteIds, SigninCountType signupCount, LocalDate startDate,
            LocalDate endDate
    );

    public List<PopularItemDTO> getPopularOrderItems(
            List<Long> siteIds, PopularItemType popularItemType, LocalDate viewDate, Integer maxRecords
    );
}
