/*
 * Holds a chart's series and settings and renders them as a self-contained JavaScript snippet that
 * draws the chart with jQuery Flot. Series are added with addValue and settings with the with...
 * methods, each of which returns this for chaining. toScript then turns every GraphValueDTO into a
 * Flot data array, converting dates to epoch milliseconds. The creation time and a ten-minute
 * limit are exposed through TimeLimited.
 */
package io.lanrara.core.statistic.service.dto;

import io.lanrara.common.util.dto.PairValueDTO;
import io.lanrara.common.util.dto.TimeLimited;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Flot 차트 하나. {@link #toScript()} 는 그 차트를 그리는 스크립트이다.
 */
public class FlotChartDTO implements Serializable, TimeLimited {

    private static final long serialVersionUID = 1L;

    /**
     * 테마 색 이름 -> CSS 색
     */
    protected static final Map<String, String> THEME_COLORS = new HashMap<>();

    static {
        // Keys are theme color names. A color that is not in this map is passed to Flot unchanged,
        // so a raw CSS value also works.
        THEME_COLORS.put("color.info._400", "#42a5f5");
        THEME_COLORS.put("color.warning._400", "#ffa726");
        THEME_COLORS.put("color.success._400", "#66bb6a");
        THEME_COLORS.put("color.danger._400", "#ef5350");
        THEME_COLORS.put("color.primary._400", "#5c6bc0");
    }

    protected String chartName;
    protected String chartHtmlId;
    /**
     * Each entry becomes one series, drawn in list order.
     */
    protected List<GraphValueDTO> values = new ArrayList<>();
    protected boolean useToggle;
    protected boolean xAxisIsTime;
    /**
     * Set when the object is built, so its age is measured from construction and not from
     * rendering.
     */
    protected LocalDateTime cachedAt = LocalDateTime.now();
    protected Integer limitMinutes = 10;

    public FlotChartDTO(String chartName, String chartHtmlId) {
        this.chartName = chartName;
        this.chartHtmlId = chartHtmlId;
    }

    public FlotChartDTO addValue(GraphValueDTO value) {
        this.values.add(value);
        return this;
    }

    /**
     * 범례를 눌러 선을 켜고 끌 수 있게 할지
     */
    public FlotChartDTO withUseToggle(boolean useToggle) {
        this.useToggle = useToggle;
        return this;
    }

    /**
     * x 축이 날짜인지
     */
    public FlotChartDTO withXAxisIsTime(boolean xAxisIsTime) {
        this.xAxisIsTime = xAxisIsTime;
        return this;
    }

    /**
     * 요소(#chartHtmlId)에 차트를 그리는 스크립트. jQuery Flot 이 없으면 아무 것도 하지 않는다.
     */
    public String toScript() {
        StringBuilder data = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) {
            GraphValueDTO graph = values.get(i);
            if (i > 0) {
                data.append(',');
            }
            // The label and color are escaped for a single-quoted JavaScript string, so quotes or
            // backslashes in them do not end the literal early; a null label becomes an empty
            // string.
            data.append("{label:'").append(StringEscapeUtils.escapeEcmaScript(StringUtils.defaultString(graph.getLabel()))).append('\'');
            String color = THEME_COLORS.getOrDefault(graph.getColor(), graph.getColor());
            if (StringUtils.isNotBlank(color)) {
                data.append(",color:'").append(StringEscapeUtils.escapeEcmaScript(color)).append('\'');
            }
            // Only BAR, in any letter case, selects bars; every other graph type, including CURVE
            // and null, draws lines with points.
            if (StringUtils.equalsIgnoreCase(graph.getGraphType(), "BAR")) {
                data.append(",bars:{show:true}");
            } else {
                data.append(",lines:{show:true},points:{show:true}");
            }
            data.append(",data:[");
            List<PairValueDTO> pairs = graph.getValues();
            for (int j = 0; j < pairs.size(); j++) {
                if (j > 0) {
                    data.append(',');
                }
                // Each point is written as [x,y]; for example, a LocalDate key with an order count
                // of 3 becomes the day's epoch milliseconds followed by 3.
                data.append('[').append(toNumber(pairs.get(j).getKey())).append(',').append(toNumber(pairs.get(j).getValue())).append(']');
            }
            data.append("]}");
        }
        data.append(']');

        // The id goes into a jQuery selector inside a quoted string, so it is escaped the same way
        // as the labels.
        String id = StringEscapeUtils.escapeEcmaScript(StringUtils.defaultString(chartHtmlId));
        StringBuilder script = new StringBuilder();
        // The snippet runs at once inside its own function and also returns early when no element
        // matches the id.
        script.append("(function(){var $=window.jQuery;if(!$||!$.plot){return;}")
                .append("var el=$('#").append(id).append("');if(!el.length){return;}")
                .append("var data=").append(data).append(';')
                .append("var options={grid:{hoverable:true},legend:{show:true}")
                .append(xAxisIsTime ? ",xaxis:{mode:'time',timeformat:'%m/%d'}" : "")
                .append("};")
                .append("var draw=function(series){$.plot(el,series,options);};draw(data);");
        // Clicking a legend label flips the hidden flag on the matching series and redraws. Hidden
        // series are passed with an empty data array, so they stay in the legend and can be
        // clicked back on.
        if (useToggle) {
            script.append("el.on('click','.legendLabel',function(){var label=$(this).text();")
                    .append("data.forEach(function(s){if(s.label===label){s.hidden=!s.hidden;}});")
                    .append("draw(data.map(function(s){return s.hidden?$.extend({},s,{data:[]}):s;}));});");
        }
        script.append("})();");
        return script.toString();
    }

    /**
     * 차트의 수: 날짜는 epoch 밀리초, 수는 그대로, 그 밖에는 0
     */
    protected String toNumber(Object value) {
        if (value instanceof LocalDate) {
            // Converts at midnight UTC, so the value does not depend on the server's time zone;
            // the day after the epoch gives 86400000.
            return String.valueOf(((LocalDate) value).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli());
        }
        if (value instanceof LocalDateTime) {
            return String.valueOf(((LocalDateTime) value).toInstant(ZoneOffset.UTC).toEpochMilli());
        }
        if (value instanceof Number) {
            return value.toString();
        }
        // Strings, null and any other type become 0, which keeps the data array syntactically
        // valid.
        return "0";
    }

    public String getChartName() {
        return chartName;
    }

    public String getChartHtmlId() {
        return chartHtmlId;
    }

    public List<GraphValueDTO> getValues() {
        return values;
    }

    public boolean isUseToggle() {
        return useToggle;
    }

    public boolean isXAxisIsTime() {
        return xAxisIsTime;
    }

    @Override
    public LocalDateTime getCachedAt() {
        return cachedAt;
    }

    @Override
    public Integer getLimitMinutes() {
        // Ten unless the field is changed; this class has no setter for it.
        return limitMinutes;
    }
}
