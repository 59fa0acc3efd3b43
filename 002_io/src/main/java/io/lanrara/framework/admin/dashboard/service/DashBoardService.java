package io.lanrara.framework.admin.dashboard.service;

import io.lanrara.common.cache.service.ContextualCacheService;
import io.lanrara.core.statistic.service.dto.FlotChartDTO;
import io.lanrara.core.statistic.service.dto.PopularItemDTO;
import io.lanrara.core.statistic.service.type.SigninCountType;
import io.lanrara.framework.admin.dashboard.service.dto.DashBoardDTO;
import io.lanrara.framework.admin.dashboard.service.type.PopularItemType;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 관리자가 대시보드페이지에 출력할 데이타를 제공하기 위한 서비스 입니다.
 */
public interface DashBoardService extends ContextualCacheService<String, Object> {

    /**
     * 일일 접속자 통계정보에 대한 Chart data를 제공합니다.
     */
    FlotChartDTO getActiveUserChart(String chartName, String chartHtmlId, List<Long> siteIds, SigninCountType signinCountType, LocalDate startDate, LocalDate endDate);

    /**
     * 일일 매출 통계정보에 대한 Chart data를 제공합니다.
     */
    FlotChartDTO getOrderSummaryChart(String chartName, String chartHtmlId, List<Long> siteIds, LocalDate startDate, LocalDate endDate);

    /**
     * 매출 및 접속자 정보에 대해서 캐쉬작업을 수행합니다.
     */
    DashBoardDTO getDashboard(List<Long> siteIds);

    /**
     * 일일 회원가입수 통계정보에 대한 Chart data를 생성합니다.
     */
    FlotChartDTO getSignupCustomersChart(String chartName, String chartHtmlId, List<Long> siteIds, SigninCountType signupCount, LocalDate startDate, LocalDate endDate);

    /**
     * 지정한 기간동안의 주문에 대한 상품통계 데이타를 제공합니다.
     */
    List<PopularItemDTO> getPopularOrderItems(List<Long> siteIds, PopularItemType popularItemType, LocalDate viewDate, Integer maxRecords);

    /**
     * 지정한 기간의 일일 방문자수 데이타를 재작업합니다. 주로 데이타의 복구 등을 위해 사용됩니다.
     */
    void adjustUniqueVisitor(LocalDateTime startTime, LocalDateTime endTime);

    /**
     * 지정한 기간의 인기 상품에 대한 데이타를 재작업합니다. 주로 데이타의 복구 등을 위해 사용됩니다.
     *
     * <b>CAUTIONS</b>
     * 이 메소드를 호출하면 해당 기간의 데이타를 먼저 삭제한 후 작업을 시작합니다.
     */
    void adjustPopularOrderItems(LocalDateTime startTime, LocalDateTime endTime);
}
