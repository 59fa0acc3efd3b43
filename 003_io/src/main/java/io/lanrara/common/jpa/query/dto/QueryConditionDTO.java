/*
 * Carries one query condition: a comparison type, a property path and the values to compare
 * against.
 */
package io.lanrara.common.jpa.query.dto;

import io.lanrara.common.jpa.query.type.QueryConditionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 조회 조건 하나: 비교 방식, 대상 속성 경로 (예: "customer.id"), 비교 값들
 */
public class QueryConditionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected QueryConditionType conditionType;
    protected String propertyName;
    protected List<?> values;

    public QueryConditionDTO(QueryConditionType conditionType, String propertyName, List<?> values) {
        this.conditionType = conditionType;
        this.propertyName = propertyName;
        // A null list becomes an empty ArrayList, so callers can iterate without a null check. Any
        // other list is kept as the same instance, not copied.
        this.values = values == null ? new ArrayList<>() : values;
    }

    public QueryConditionType getConditionType() {
        return conditionType;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public List<?> getValues() {
        return values;
    }
}
