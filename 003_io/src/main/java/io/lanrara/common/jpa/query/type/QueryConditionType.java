package io.lanrara.common.jpa.query.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 조회 조건의 비교 방식
 */
public class QueryConditionType extends EnumType<QueryConditionType> {

    private static final long serialVersionUID = 1L;

    /** 값들 중 하나와 같음 (값이 하나면 =, 여럿이면 in) */
    public static final QueryConditionType EQUAL = new QueryConditionType(100, "EQUAL", "Equal", "같음", "equal");
    /** 값이 있음 (is not null) */
    public static final QueryConditionType NOT_NULL = new QueryConditionType(200, "NOT_NULL", "Not Null", "값 있음", "not.null");
    /** 값들 중 하나로 시작함 (like 'value%') */
    public static final QueryConditionType START_WITH = new QueryConditionType(300, "START_WITH", "Start With", "~로 시작", "start.with");

    /**
     * Message-key prefix for this type, kept apart from CustomerAccessType's; the constants'
     * translate keys are equal, not.null and start.with.
     */
    @Override
    protected String getPrefix() {
        return "global.type.query.condition.type.";
    }

    public QueryConditionType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
