/*
 * Serves the admin dashboard's summary counts, chart series and popular-item lists out of one
 * local JCache region, and rebuilds stored statistics on demand. Each read method builds a context
 * map of site ids plus an item id, turns it into a string key with getCacheKey, and returns a
 * cached value if it is present, non-null and not expired; otherwise it evicts the key, queries
 * the customer or order statistic services, stores the new value and returns it. The two adjust
 * methods rewrite hourly popular-item or daily sign-in data for each managed non-admin site.
 * adjustUniqueVisitor then clears the whole region so later reads recompute.
 */
package io.lanrara.framework.admin.dashboard.service;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.dto.PairValueDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.statistic.dao.CustomerStatisticDao;
import io.lanrara.core.statistic.domain.DailySigninSummary;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.domain.OrderSummaryLockImpl;
import io.lanrara.core.statistic.service.CustomerStatisticService;
import io.lanrara.core.statistic.service.OrderStatisticService;
import io.lanrara.core.statistic.service.dto.FlotChartDTO;
import io.lanrara.core.statistic.service.dto.GraphValueDTO;
import io.lanrara.core.statistic.service.dto.PopularItemDTO;
import io.lanrara.core.statistic.service.provider.PopularOrderItemProvider;
import io.lanrara.core.statistic.service.type.SigninCountType;
import io.lanrara.framework.admin.dashboard.service.dto.DashBoardDTO;
import io.lanrara.framework.admin.dashboard.service.dto.PopularItemCacheDTO;
import io.lanrara.framework.admin.dashboard.service.type.PopularItemType;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.cache.Cache;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmDashBoardService")
public class DashBoardServiceImpl implements DashBoardService {

    /**
     * Declared but not referenced by any method here.
     */
    private static final Logger log = LoggerFactory.getLogger(DashBoardServiceImpl.class);

    @Resource(name = "rcmOrderStatisticService")
    protected OrderStatisticService orderStatisticService;

    @Resource(name = "rcmCustomerStatisticDao")
    protected CustomerStatisticDao customerStatisticDao;

    @Resource(name = "rcmCustomerStatisticService")
    protected CustomerStatisticService customerStatisticService;

    @Resource(name = "blSiteService")
    protected SiteService siteService;

    @Resource(name = "rcmLocalCacheManager")
    protected LocalCacheManager cacheManager;

    @Resource(name = "rcmPopularOrderItemProvider")
    protected PopularOrderItemProvider popularOrderItemProvider;

    /**
     * Every entry this service reads, writes or clears lives in this one region; getCacheName and
     * getCache both use it.
     */
    private static final String CACHE_REGION_NAME = "rcmAdminDashboardElements";
    /**
     * Marker for a site-id segment that means "no site ids"; getSiteIdFromCacheKey returns an
     * empty list when the key's last segment equals it.
     */
    private static final String NULL_VALUE = "*null_value*";

    @Override
    public FlotChartDTO getActiveUserChart(String chartName, String chartHtmlId, List<Long> siteIds, SigninCountType signinCountType, LocalDate startDate, LocalDate endDate) {
        // The date range is part of the entity, so each range is cached separately; the context's
        // item id (chartHtmlId) keeps two charts with the same range apart.
        String cacheTimeStamp = startDate.toString() + endDate.toString();
        String entity = signinCountType.getType() + cacheTimeStamp;

        Map<String, Object> context = getContext(siteIds, chartHtmlId);
        String cacheKey = getCacheKey(entity, context);
        // contains checks the key, then get rebuilds the same key from entity and context; a null
        // or expired entry is removed so the code below recomputes it and replaces it.
        if (contains(cacheKey)) {
            FlotChartDTO dto = (FlotChartDTO) get(entity, context);

            if (dto != null && !dto.isExpired()) {
                return dto;
            } else {
                evict(cacheKey);
            }
        }

        // A null device type asks for the total across devices; the PC and MOBILE calls give the
        // per-device series drawn next to it.
        List<PairValueDTO> all = customerStatisticService.getSigninCount(signinCountType, siteIds, null, startDate, endDate);
        List<PairValueDTO> pc = customerStatisticService.getSigninCount(signinCountType, siteIds, DeviceType.PC, startDate, endDate);
        List<PairValueDTO> mobile = customerStatisticService.getSigninCount(signinCountType, siteIds, DeviceType.MOBILE, startDate, endDate);

        GraphValueDTO allValue = new GraphValueDTO("CURVE", "ALL", "color.info._400").withValues(all);
        GraphValueDTO pcValue = new GraphValueDTO("CURVE", "PC", "color.warning._400").withValues(pc);
        GraphValueDTO mobileValue = new GraphValueDTO("CURVE", "MOBILE", "color.success._400").withValues(mobile);

        FlotChartDTO activeUsers = new FlotChartDTO(chartName, chartHtmlId)
                .addValue(allValue)
                .addValue(pcValue)
                .addValue(mobileValue)
                .withUseToggle(true)
                .withXAxisIsTime(true);

        // The chart is stored without checking for errors, so an empty result stays cached until
        // it reports itself expired or the region is cleared.
        put(cacheKey, activeUsers);

        return activeUsers;
    }

    @Override
    public FlotChartDTO getOrderSummaryChart(String chartName, String chartHtmlId, List<Long> siteIds, LocalDate startDate, LocalDate endDate) {
        String cacheTimeStamp = startDate.toString() + endDate.toString();
        String entity = "ORDER_SUMMARY" + cacheTimeStamp;

        Map<String, Object> context = getContext(siteIds, chartHtmlId);
        String cacheKey = getCacheKey(entity, context);
        if (contains(cacheKey)) {
            FlotChartDTO dto = (FlotChartDTO) get(entity, context);
            if (dto != null && !dto.isExpired()) {
                return dto;
            } else {
                evict(cacheKey);
            }
        }

        // One date list is built and passed to all three queries, so the all, PC and mobile series
        // share the same x-axis points.
        List<LocalDate> targetDates = LocalDateTimeUtil.getDailyTermedLocalDates(startDate, endDate, true, 12, true);
        List<PairValueDTO> orderTotal = orderStatisticService.getDailyOrderTotalChart(siteIds, targetDates, null);
        List<PairValueDTO> pcOrderTotal = orderStatisticService.getDailyOrderTotalChart(siteIds, targetDates, DeviceType.PC);
        List<PairValueDTO> mobileOrderTotal = orderStatisticService.getDailyOrderTotalChart(siteIds, targetDates, DeviceType.MOBILE);

        GraphValueDTO allValue = new GraphValueDTO("CURVE", "전체 주문", "color.info._400").withValues(orderTotal);
        GraphValueDTO pcValue = new GraphValueDTO("CURVE", "PC 주문", "color.warning._400").withValues(pcOrderTotal);
        GraphValueDTO mobileValue = new GraphValueDTO("CURVE", "모바일 주문", "color.success._400").withValues(mobileOrderTotal);

        FlotChartDTO summary = new FlotChartDTO(chartName, chartHtmlId)
                .addValue(allValue)
                .addValue(pcValue)
                .addValue(mobileValue)
                .withUseToggle(true)
                .withXAxisIsTime(true);

        put(cacheKey, summary);

        return summary;
    }

    @Override
    public DashBoardDTO getDashboard(List<Long> siteIds) {
        // The entity is a fixed name and the item id is always "dashboard", so the key changes
        // only with the site ids.
        String entity = "DASHBOARD";
        Map<String, Object> context = getContext(siteIds, "dashboard");
        String cacheKey = getCacheKey(entity, context);
        if (contains(cacheKey)) {
            DashBoardDTO dto = (DashBoardDTO) get(entity, context);

            if (dto != null && !dto.isExpired()) {
                return dto;
            } else {
                evict(cacheKey);
            }
        }

        // bakeCacheItem recomputes the numbers from the site ids it parses back out of this key,
        // not from the list passed in.
        DashBoardDTO dto = bakeCacheItem(entity, context);
        // A DTO that reports an error is still returned but not cached, so the next call tries
        // again.
        if (!dto.isError()) {
            put(cacheKey, dto);
        }

        return dto;
    }

    @Override
    public FlotChartDTO getSignupCustomersChart(String chartName, String chartHtmlId, List<Long> siteIds, SigninCountType signupCount, LocalDate startDate, LocalDate endDate) {
        String cacheTimeStamp = startDate.toString() + endDate.toString();
        String entity = signupCount.getType() + cacheTimeStamp;

        Map<String, Object> context = getContext(siteIds, chartHtmlId);
        String cacheKey = getCacheKey(entity, context);
        if (contains(cacheKey)) {
            FlotChartDTO dto = (FlotChartDTO) get(entity, context);

            if (dto != null && !dto.isExpired()) {
                return dto;
            } else {
                evict(cacheKey);
            }
        }

        List<PairValueDTO> all = customerStatisticService.getSignupCount(signupCount, siteIds, null, startDate, endDate);
        List<PairValueDTO> pc = customerStatisticService.getSignupCount(signupCount, siteIds, DeviceType.PC, startDate, endDate);
        List<PairValueDTO> mobile = customerStatisticService.getSignupCount(signupCount, siteIds, DeviceType.MOBILE, startDate, endDate);

        GraphValueDTO allValue = new GraphValueDTO("CURVE", "ALL", "color.info._400").withValues(all);
        GraphValueDTO pcValue = new GraphValueDTO("CURVE", "PC", "color.warning._400").withValues(pc);
        GraphValueDTO mobileValue = new GraphValueDTO("CURVE", "MOBILE", "color.success._400").withValues(mobile);

        FlotChartDTO signupCustomers = new FlotChartDTO(chartName, chartHtmlId)
                .addValue(allValue)
                .addValue(pcValue)
                .addValue(mobileValue)
                .withUseToggle(true)
                .withXAxisIsTime(true);

        put(cacheKey, signupCustomers);

        return signupCustomers;
    }

    @Override
    public List<PopularItemDTO> getPopularOrderItems(List<Long> siteIds, PopularItemType popularItemType, LocalDate viewDate, Integer maxRecords) {
        // The key depends on viewDate and, through the item id, on the popular-item type; it does
        // not include maxRecords, so calls that differ only in maxRecords share one cache entry.
        String cacheTimeStamp = viewDate.toString();
        String entity = "POPULARITEMS" + ":" + cacheTimeStamp;

        Map<String, Object> context = getContext(siteIds, popularItemType.getType());
        String cacheKey = getCacheKey(entity, context);
        if (contains(cacheKey)) {
            // The cache holds a wrapper around the list; only the list is returned to callers.
            PopularItemCacheDTO dto = (PopularItemCacheDTO) get(entity, context);
            if (dto != null && !dto.isExpired()) {
                return dto.getItems();
            } else {
                evict(cacheKey);
            }
        }
        // The type decides where the window starts; the window always ends at the end of viewDate.
        LocalDateTime availableAt = popularItemType.getAvailableAt(viewDate);
        LocalDateTime availableUntil = LocalDateTimeUtil.getEndOfDay(viewDate.atStartOfDay());
        List<PopularItemDTO> items = orderStatisticService.getPopularOrderItems(siteIds, availableAt, availableUntil, maxRecords);

        PopularItemCacheDTO cache = new PopularItemCacheDTO(popularItemType, items);
        put(cacheKey, cache);

        return items;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void adjustPopularOrderItems(LocalDateTime startTime, LocalDateTime endTime) {
        // Existing rows for the range are removed before anything is gathered, and this runs
        // inside the same transaction as the loop below.
        orderStatisticService.removePopularOrderItems(startTime, endTime);

        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        List<Long> siteIds = brc.getManagedSiteIds();

        // Site ids come from the current request context; ids with no persistent site, and admin
        // sites, are skipped.
        for (Long siteId : siteIds) {
            Site site = siteService.retrievePersistentSiteById(siteId);
            if (site == null || site.isAdmin()) {
                continue;
            }
            LocalDateTime availableAt = startTime;
            // Steps one hour at a time and stops at the first instant that is not before endTime.
            // For example, 00:00 to 03:00 gives 00:00, 01:00 and 02:00, which is three gather
            // calls per site.
            while (!availableAt.equals(endTime) && availableAt.isBefore(endTime)) {
                // Each hour gets its own in-memory lock, whose period fields come from availableAt
                // shifted ten hours forward.
                OrderSummaryLock lock = createTempOrderSummaryLock(availableAt.plusHours(10L));
                popularOrderItemProvider.gather(site, lock);
                availableAt = availableAt.plusHours(1L);
            }
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void adjustUniqueVisitor(LocalDateTime startTime, LocalDateTime endTime) {
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        List<Long> siteIds = brc.getManagedSiteIds();

        for (Long siteId : siteIds) {
            Site site = siteService.retrievePersistentSiteById(siteId);
            if (site == null || site.isAdmin()) {
                continue;
            }
            LocalDateTime availableAt = startTime;
            // Steps one day at a time. Each window runs from availableAt to the end of that same
            // day, so if startTime is not midnight, every window starts at that time of day.
            while (!availableAt.equals(endTime) && availableAt.isBefore(endTime)) {
                LocalDateTime availableUntil = LocalDateTimeUtil.getEndOfDay(availableAt);
                OrderSummaryLock lock = createTempOrderSummaryLock(availableAt.plusHours(10L));

                // One summary row is written per device type per day. The count is taken for this
                // single site only.
                List<DeviceType> deviceTypes = EnumTypeUtil.getTypes(DeviceType.class);
                for (DeviceType deviceType : deviceTypes) {
                    Integer count = customerStatisticDao.getSignedInCountByDate(Collections.singletonList(siteId), deviceType, availableAt, availableUntil);

                    DailySigninSummary summary = customerStatisticDao.findDailySigninSummary(site, deviceType, availableAt, availableUntil);
                    // If no summary exists for this site, device type and window, a new one is
                    // created and given its device type. An existing row keeps its device type;
                    // only its period values and count are replaced.
                    if (summary == null) {
                        summary = customerStatisticDao.create(site);
                        summary.setPeriodicValues(lock);
                        summary.setDeviceType(deviceType);
                    } else {
                        summary.setPeriodicValues(lock);
                    }
                    summary.setTotalCount(count);
                    customerStatisticDao.saveDailySigninSummary(summary);
                }
                availableAt = availableAt.plusDays(1L);
            }
        }

        // Clears every entry in the region, not just the sign-in charts, because cached dashboards
        // and charts may hold the counts just rewritten.
        getCache().clear();
    }

    /**
     * Each period field is stored as a decimal string without zero padding; for example, 9 o'clock
     * on the third day of March gives month "3", day "3" and hour "9".
     */
    private OrderSummaryLock createTempOrderSummaryLock(LocalDateTime dateTime) {
        OrderSummaryLock tempLock = new OrderSummaryLockImpl();

        String periodicYear = String.valueOf(dateTime.getYear());
        String periodicMonth = String.valueOf(dateTime.getMonthValue());
        String periodicDay = String.valueOf(dateTime.getDayOfMonth());
        String periodicHour = String.valueOf(dateTime.getHour());

        tempLock.setPeriodicYear(periodicYear);
        tempLock.setPeriodicMonth(periodicMonth);
        tempLock.setPeriodicDay(periodicDay);
        tempLock.setPeriodicHour(periodicHour);
        return tempLock;
    }

    @Override
    public String getCacheName() {
        return CACHE_REGION_NAME;
    }

    /**
     * Any exception while clearing is swallowed and reported as false.
     */
    public boolean evictAll() {
        try {
            getCache().clear();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Recomputes the key from entity and context, so the caller must pass the same pair it used
     * with contains and put.
     */
    @Override
    public Object get(String entity, Map context) {
        String cacheKey = getCacheKey(entity, context);
        return getCache().get(cacheKey);
    }

    public void put(String cacheKey, Object cacheItem) {
        getCache().put(cacheKey, cacheItem);
    }

    /**
     * Returns false instead of throwing if the cache rejects the removal.
     */
    @Override
    public boolean evict(String cacheKey) {
        try {
            getCache().remove(cacheKey);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public DashBoardDTO bakeCacheItem(String entity, Map context) {
        String cacheKey = getCacheKey(entity, context);
        // Site ids are parsed back out of the key's last segment, so the key format from
        // getCacheKey must keep them there.
        List<Long> siteIds = getSiteIdFromCacheKey(cacheKey);
        LocalDateTime now = LocalDateTime.now();

        // Today's window covers the start to the end of the current day; yesterday's window below
        // is the same window moved back one day.
        LocalDateTime availableAt = LocalDateTimeUtil.getStartOfDay(now);
        LocalDateTime availableUntil = LocalDateTimeUtil.getEndOfDay(now);

        Integer totalSignedUpCount = customerStatisticService.getTotalSignedUpCount(siteIds);
        Integer todaySignedUpCount = customerStatisticService.getSignedUpCountByDate(siteIds, null, availableAt, availableUntil);
        Integer todaySignedInCount = customerStatisticService.getSignedInCountByDate(siteIds, null, availableAt, availableUntil);
        Integer yesterdaySignedInCount = customerStatisticService.getSignedInCountByDate(siteIds, null, availableAt.minusDays(1L), availableUntil.minusDays(1L));

        // now is read again before the order totals; yesterday's total uses that moment minus one
        // day.
        now = LocalDateTime.now();
        BigDecimal todayOrderTotal = orderStatisticService.getOrderTotal(siteIds, null, now);
        BigDecimal yesterdayOrderTotal = orderStatisticService.getOrderTotal(siteIds, null, now.minusDays(1L));

        DashBoardDTO dto = new DashBoardDTO(
                totalSignedUpCount,
                todaySignedUpCount,
                todaySignedInCount,
                yesterdaySignedInCount,
                new Money(todayOrderTotal),
                new Money(yesterdayOrderTotal)
        );

        return dto;
    }

    public boolean contains(String cacheKey) {
        return getCache().containsKey(cacheKey);
    }

    /**
     * The region is looked up from the cache manager on every call rather than held in a field.
     */
    protected javax.cache.Cache<String, Object> getCache() {
        return cacheManager.getCache(CACHE_REGION_NAME);
    }

    /**
     * getCacheKey reads exactly these two entries, "siteIds" and "itemId".
     */
    protected Map<String, Object> getContext(List<Long> siteIds, String itemId) {
        Map<String, Object> context = new HashMap<>();
        context.put("siteIds", siteIds);
        context.put("itemId", itemId);
        return context;
    }

    /**
     * Builds entity + ":" + itemId + ":" + the site ids merged with ","; a missing item id becomes
     * an empty string and missing site ids an empty list. For entity "DASHBOARD" and item id
     * "dashboard", the key starts "DASHBOARD:dashboard:", and the merged ids follow.
     */
    @Override
    public String getCacheKey(String entity, Map context) {
        StringBuffer sb = new StringBuffer();
        String itemId = context.containsKey("itemId") ? (String) context.get("itemId") : "";
        sb.append(entity).append(":").append(itemId).append(":");
        List<Long> siteIds = context.containsKey("siteIds") ? (List<Long>) context.get("siteIds") : new ArrayList<>();
        sb.append(StringUtil.merge(siteIds, ","));

        return sb.toString();
    }

    // the site ids are the last ':'-separated segment of the cache key
    protected List<Long> getSiteIdFromCacheKey(String cacheKey) {
        // The text after the last ':' is taken. Entities such as "POPULARITEMS:..." also contain
        // ':', but the site ids are appended last, so this still finds them; for
        // "DASHBOARD:dashboard:3,7" it yields "3,7" and then the list [3, 7].
        String ids = StringUtils.substringAfterLast(cacheKey, ":");

        if (StringUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }

        List<Long> siteIds = new ArrayList<>();
        if (!StringUtils.equals(ids, NULL_VALUE)) {
            String[] entities = StringUtil.splitWithNonEmpty(ids, ",");
            for (String id : entities) {
                // A segment that is not a number makes Long.valueOf throw NumberFormatException.
                siteIds.add(Long.valueOf(id));
            }
        }
        return siteIds;
    }
}
