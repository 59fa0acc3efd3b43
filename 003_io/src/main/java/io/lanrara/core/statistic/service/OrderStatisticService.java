package io.lanrara.core.statistic.service;

import io.lanrara.common.util.dto.PairValueDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.statistic.service.dto.PopularItemDTO;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 주문 통계: 접수된(SUBMITTED) 주문을 접수 일시로 센다. deviceType 이 없으면 모든 기기.
 */
public interface OrderStatisticService {

    /**
     * 날짜별 주문 금액 합계 (키: 날짜)
     */
    List<PairValueDTO> getDailyOrderTotalChart(List<Long> siteIds, List<LocalDate> targetDates, DeviceType deviceType);

    /**
     * 그 시각이 속한 날의 주문 금액 합계
     */
    BigDecimal getOrderTotal(List<Long> siteIds, DeviceType deviceType, LocalDateTime dateTime);

    /**
     * 기간 동안 주문 수량이 많은 상품 (수량, 금액 순)
     */
    List<PopularItemDTO> getPopularOrderItems(List<Long> siteIds, LocalDateTime availableAt, LocalDateTime availableUntil, Integer maxRecords);

    /**
     * 요청한 통계 (order-total, order-count). 모르는 통계면 null
     */
    StatisticViewDTO getStatisticView(StatisticRequestDTO request);
}
