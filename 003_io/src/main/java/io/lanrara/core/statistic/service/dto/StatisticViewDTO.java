/*
 * Bundles a statistics request with its chart and its (date, value) list for display, and exposes
 * the chart's script text.
 */
package io.lanrara.core.statistic.service.dto;

import io.lanrara.common.util.dto.PairValueDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 통계 조회 결과: 요청, 차트와 (날짜, 값) 목록
 */
public class StatisticViewDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected StatisticRequestDTO request;
    protected FlotChartDTO chart;
    protected List<PairValueDTO> values;

    /**
     * request and chart are stored as given and may be null; only values is replaced when it is
     * null.
     */
    public StatisticViewDTO(StatisticRequestDTO request, FlotChartDTO chart, List<PairValueDTO> values) {
        this.request = request;
        this.chart = chart;
        // A null list becomes an empty one, so callers can iterate without a null check.
        this.values = values == null ? new ArrayList<>() : values;
    }

    public StatisticRequestDTO getRequest() {
        return request;
    }

    public FlotChartDTO getChart() {
        return chart;
    }

    public List<PairValueDTO> getValues() {
        return values;
    }

    /**
     * 차트를 그리는 스크립트 (차트가 없으면 빈 문자열)
     */
    public String getScript() {
        return chart == null ? "" : chart.toScript();
    }
}
