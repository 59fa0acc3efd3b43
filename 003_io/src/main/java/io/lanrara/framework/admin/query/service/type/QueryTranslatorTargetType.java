/*
 * Defines the two things a physical-name entry can point at, TABLE (order 100) and COLUMN (order
 * 200), as EnumType constants. Each has a type code, a friendly name, a description and a
 * translate key under the global.type.query.translator.target.type. prefix.
 */
package io.lanrara.framework.admin.query.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 물리명 정보(QueryTranslator)가 가리키는 대상: 테이블 또는 컬럼
 */
public class QueryTranslatorTargetType extends EnumType<QueryTranslatorTargetType> {

    private static final long serialVersionUID = 1L;

    public static final QueryTranslatorTargetType TABLE = new QueryTranslatorTargetType(100, "TABLE", "Table", "테이블", "table");
    public static final QueryTranslatorTargetType COLUMN = new QueryTranslatorTargetType(200, "COLUMN", "Column", "컬럼", "column");

    @Override
    protected String getPrefix() {
        return "global.type.query.translator.target.type.";
    }

    public QueryTranslatorTargetType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
