package io.lanrara.core.statistic.service.dto;

import java.io.Serializable;
import java.time.LocalDate;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 통계 조회 요청 (요청 파라미터: viewType, startDate, endDate (yyyy-MM-dd), deviceType)
 */
public class StatisticRequestDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String viewType;

    @DateTimeFormat(iso = DateTimeFormat.ISO.DATE)
    protected LocalDate startDate;

    @DateTimeFormat(iso = DateTimeFormat.ISO.DATE)
    protected LocalDate endDate;

    protected String deviceType;

    public StatisticRequestDTO withViewType(String viewType) {
        this.viewType = viewType;
        return this;
    }

    /**
     * 보여줄 통계: order-total (일별 주문 금액), order-count (일별 주문 수)
     */
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    /**
     * 시작일 (없으면 끝날의 6일 전)
     */
    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    /**
     * 끝날 (없으면 오늘)
     */
    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    /**
     * DeviceType 의 type (없으면 전체)
     */
    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
