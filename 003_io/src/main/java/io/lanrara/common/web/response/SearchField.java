/*
 * Bean for one search condition. Its values array starts empty and only grows through addValues,
 * since it has no setter.
 */
package io.lanrara.common.web.response;

import java.io.Serializable;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 검색 조건 하나: 대상 필드 이름, 조건 유형 (QueryConditionType 의 type), 값들
 */
public class SearchField implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String name;
    protected String condition;
    protected String[] values = new String[0];

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String[] getValues() {
        return values;
    }

    public void addValues(String[] values) {
        // addAll returns a new array with the old values followed by the new ones; a null argument
        // keeps a copy of the current values, so repeated calls accumulate.
        this.values = ArrayUtils.addAll(this.values, values);
    }
}
