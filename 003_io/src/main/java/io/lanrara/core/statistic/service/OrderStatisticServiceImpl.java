/*
 * Builds order statistics for the dashboard from submitted orders. Daily figures go through
 * getDailySummary, which serves past days from stored OrderSummary rows and creates those rows on
 * first use; today and later days are recomputed on every call. The chart and view methods loop
 * over days and call it once per day. getOrderTotal and getPopularOrderItems query orders directly
 * through findOrders, the one place that applies the submitted status, the [from, until) submit
 * window and the device filter.
 */
package io.lanrara.core.statistic.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.dto.PairValueDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.PlacedOrderImpl;
import io.lanrara.core.statistic.domain.OrderSummary;
import io.lanrara.core.statistic.domain.OrderSummaryImpl;
import io.lanrara.core.statistic.service.dto.FlotChartDTO;
import io.lanrara.core.statistic.service.dto.GraphValueDTO;
import io.lanrara.core.statistic.service.dto.PopularItemDTO;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmOrderStatisticService")
public class OrderStatisticServiceImpl implements OrderStatisticService {

    /**
     * View type codes accepted by getStatisticView. The code picks the metric, and with dashes
     * turned into underscores it also forms the chart element id, such as statistic_order_total.
     */
    public static final String VIEW_ORDER_TOTAL = "order-total";

    public static final String VIEW_ORDER_COUNT = "order-count";

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    @Transactional("rcmTransactionManager")
    public List<PairValueDTO> getDailyOrderTotalChart(List<Long> siteIds, List<LocalDate> targetDates, DeviceType deviceType) {
        // The transaction is not read-only because getDailySummary may save a summary for a past
        // day; a null date list yields an empty result.
        List<PairValueDTO> values = new ArrayList<>();
        if (targetDates != null) {
            for (LocalDate date : targetDates) {
                values.add(new PairValueDTO(date, getDailySummary(date, deviceType).getOrderTotal()));
            }
        }
        return values;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public BigDecimal getOrderTotal(List<Long> siteIds, DeviceType deviceType, LocalDateTime dateTime) {
        // A null time means today. Only the date part is used, and the window covers that whole
        // day, from its midnight up to the next midnight, with the end excluded.
        LocalDate date = (dateTime == null ? LocalDateTime.now() : dateTime).toLocalDate();
        return sumTotal(findOrders(date.atStartOfDay(), date.plusDays(1).atStartOfDay(), deviceType));
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public List<PopularItemDTO> getPopularOrderItems(List<Long> siteIds, LocalDateTime availableAt, LocalDateTime availableUntil, Integer maxRecords) {
        Map<String, PopularItemDTO> items = new LinkedHashMap<>();
        for (PlacedOrder order : findOrders(availableAt, availableUntil, null)) {
            // Orders without an item list are skipped instead of failing the loop.
            if (order.getOrderItems() == null) {
                continue;
            }
            for (OrderItem orderItem : order.getOrderItems()) {
                Long productId = null;
                // Only discrete items reach a product through their SKU; any other item, or one
                // whose SKU or product is missing, is grouped by its name instead.
                if (orderItem instanceof DiscreteOrderItem) {
                    Sku sku = ((DiscreteOrderItem) orderItem).getSku();
                    productId = sku == null || sku.getProduct() == null ? null : sku.getProduct().getId();
                }
                // The P and N prefixes keep a product id and an item name from ever sharing a key.
                // Unlinked items with equal names merge into one entry, and a null name becomes
                // the key N.
                String key = productId != null ? "P" + productId : "N" + StringUtils.defaultString(orderItem.getName());
                // Copied because productId is assigned twice and so cannot be captured by the
                // lambda below.
                Long itemProductId = productId;
                // The first item seen for a key supplies the product id and name. Every item then
                // passes its quantity and its price times quantity; for example, a price of 1500
                // with quantity 4 passes 6000.
                items.computeIfAbsent(key, k -> new PopularItemDTO(itemProductId, orderItem.getName()))
                        .add(orderItem.getQuantity(), amount(orderItem.getPrice()).multiply(BigDecimal.valueOf(orderItem.getQuantity())));
            }
        }
        // Sorts by quantity, highest first, then by amount, highest first. The stable sort keeps
        // first-seen order when both are equal, and a null or non-positive maxRecords means no
        // limit.
        List<PopularItemDTO> popular = items.values().stream()
                .sorted(Comparator.comparingLong(PopularItemDTO::getQuantity).reversed()
                        .thenComparing(PopularItemDTO::getAmount, Comparator.reverseOrder()))
                .limit(maxRecords == null || maxRecords <= 0 ? Long.MAX_VALUE : maxRecords)
                .collect(Collectors.toList());
        // Ranks are 1-based positions after sorting and limiting, so equal quantities still get
        // different ranks.
        for (int i = 0; i < popular.size(); i++) {
            popular.get(i).setRank(i + 1);
        }
        return popular;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public StatisticViewDTO getStatisticView(StatisticRequestDTO request) {
        // A missing request, or any view type other than the two codes, returns null.
        if (request == null || !StringUtils.equalsAny(request.getViewType(), VIEW_ORDER_TOTAL, VIEW_ORDER_COUNT)) {
            return null;
        }
        LocalDate endDate = request.getEndDate() == null ? LocalDate.now() : request.getEndDate();
        // With no dates given, the window is seven days ending today: an end of day 10 gives a
        // start of day 4, and the loop visits days 4 to 10 inclusive. A start after the end yields
        // no values.
        LocalDate startDate = request.getStartDate() == null ? endDate.minusDays(6) : request.getStartDate();
        // A null deviceType means all devices, both in the summary lookup and in the order query.
        DeviceType deviceType = EnumTypeUtil.getEnumType(DeviceType.class, request.getDeviceType());
        boolean total = VIEW_ORDER_TOTAL.equals(request.getViewType());

        List<PairValueDTO> values = new ArrayList<>();
        for (LocalDate date = startDate; !date.isAfter(endDate); date = date.plusDays(1)) {
            OrderSummary summary = getDailySummary(date, deviceType);
            values.add(new PairValueDTO(date, total ? summary.getOrderTotal() : summary.getOrderCount()));
        }
        // Totals are drawn as a curve and counts as bars; the x axis is marked as time, so the
        // chart renders the day keys as dates.
        FlotChartDTO chart = new FlotChartDTO(request.getViewType(), "statistic_" + request.getViewType().replace('-', '_'))
                .addValue(new GraphValueDTO(total ? "CURVE" : "BAR", request.getViewType(), "color.info._400").withValues(values))
                .withXAxisIsTime(true);
        return new StatisticViewDTO(request, chart, values);
    }

    /**
     * 하루의 주문 요약. 지난 날은 저장해 둔 요약을 쓰고 (없으면 계산해 저장한다), 오늘 이후는 매번 계산한다.
     */
    protected OrderSummary getDailySummary(LocalDate date, DeviceType deviceType) {
        // Only days before today are read from or written to the summary table; today and later
        // days are recomputed on every call.
        boolean past = date.isBefore(LocalDate.now());
        if (past) {
            List<OrderSummary> saved;
            // Two queries are needed because an equality test against a null parameter matches
            // nothing, so the all-devices row needs is null. Ordering by id makes the oldest row
            // win if duplicates exist.
            if (deviceType != null) {
                saved = em.createQuery("select s from " + OrderSummaryImpl.class.getName()
                                + " s where s.summaryDate = :date and s.deviceType = :deviceType order by s.id", OrderSummary.class)
                        .setParameter("date", date)
                        .setParameter("deviceType", deviceType.getType())
                        .getResultList();
            } else {
                saved = em.createQuery("select s from " + OrderSummaryImpl.class.getName()
                                + " s where s.summaryDate = :date and s.deviceType is null order by s.id", OrderSummary.class)
                        .setParameter("date", date)
                        .getResultList();
            }
            // A hit skips the order query, so a stored past summary is returned as it was saved
            // even if that day's orders change later.
            if (!saved.isEmpty()) {
                return saved.get(0);
            }
        }
        List<PlacedOrder> orders = findOrders(date.atStartOfDay(), date.plusDays(1).atStartOfDay(), deviceType);
        OrderSummary summary = new OrderSummaryImpl();
        summary.setSummaryDate(date);
        summary.setDeviceType(deviceType);
        summary.setOrderCount(orders.size());
        summary.setOrderTotal(sumTotal(orders));
        // Only past days are persisted; for today or later, the caller gets a new unsaved
        // instance.
        if (past) {
            summary = em.save(summary, false);
        }
        return summary;
    }

    /**
     * 접수 일시가 [from, until) 인 접수된 주문
     */
    protected List<PlacedOrder> findOrders(LocalDateTime from, LocalDateTime until, DeviceType deviceType) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<PlacedOrder> criteria = builder.createQuery(PlacedOrder.class);
        Root<PlacedOrderImpl> root = criteria.from(PlacedOrderImpl.class);
        criteria.select(root);
        List<Predicate> restrictions = new ArrayList<>();
        // Only SUBMITTED orders are matched, so no other status reaches any statistic computed
        // here.
        restrictions.add(builder.equal(root.get("status"), OrderStatusType.SUBMITTED.getType()));
        // A null bound leaves that side of the window open; getPopularOrderItems passes its
        // arguments through, so nulls there cover all time on that side.
        if (from != null) {
            restrictions.add(builder.greaterThanOrEqualTo(root.get("submitDate"), from));
        }
        if (until != null) {
            restrictions.add(builder.lessThan(root.get("submitDate"), until));
        }
        if (deviceType != null) {
            restrictions.add(builder.equal(root.get("deviceType"), deviceType.getType()));
        }
        criteria.where(restrictions.toArray(new Predicate[0]));
        return em.createQuery(criteria).getResultList();
    }

    /**
     * A null or empty list gives zero.
     */
    protected BigDecimal sumTotal(List<PlacedOrder> orders) {
        BigDecimal total = BigDecimal.ZERO;
        if (CollectionUtils.isNotEmpty(orders)) {
            for (PlacedOrder order : orders) {
                total = total.add(amount(order.getTotal()));
            }
        }
        return total;
    }

    /**
     * A missing Money or amount counts as zero, so an order without a total adds nothing to the
     * sum.
     */
    protected BigDecimal amount(Money money) {
        return money == null || money.getAmount() == null ? BigDecimal.ZERO : money.getAmount();
    }
}
