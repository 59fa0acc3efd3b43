package io.lanrara.core.statistic.service.dto;

import io.lanrara.common.util.dto.PairValueDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 차트의 선(또는 막대) 하나: 종류, 이름, 색과 (x, y) 값들
 */
public class GraphValueDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String graphType;
    protected String label;
    protected String color;
    protected List<PairValueDTO> values = new ArrayList<>();

    /**
     * @param graphType CURVE (선) 또는 BAR (막대)
     * @param color 색 (CSS 색 또는 테마 색 이름, 예: color.info._400)
     */
    public GraphValueDTO(String graphType, String label, String color) {
        this.graphType = graphType;
        this.label = label;
        this.color = color;
    }

    public GraphValueDTO withValues(List<PairValueDTO> values) {
        this.values = values == null ? new ArrayList<>() : values;
        return this;
    }

    public String getGraphType() {
        return graphType;
    }

    public String getLabel() {
        return label;
    }

    public String getColor() {
        return color;
    }

    public List<PairValueDTO> getValues() {
        return values;
    }
}
