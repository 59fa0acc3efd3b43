/*
 * Defines the fixed set of value types a report column can be bound to, as constants on the
 * project's EnumType base. Each constant carries an order from 100 to 600 in steps of 100, a type
 * code, a friendly name, a description and a translate key.
 */
package io.lanrara.framework.admin.query.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 리포트에 바인딩할 컬럼의 값 유형
 */
public class ColumnType extends EnumType<ColumnType> {

    private static final long serialVersionUID = 1L;

    public static final ColumnType STRING = new ColumnType(100, "STRING", "String", "문자열", "string");
    public static final ColumnType INTEGER = new ColumnType(200, "INTEGER", "Integer", "정수", "integer");
    public static final ColumnType DECIMAL = new ColumnType(300, "DECIMAL", "Decimal", "소수", "decimal");
    public static final ColumnType BOOLEAN = new ColumnType(400, "BOOLEAN", "Boolean", "참/거짓", "boolean");
    public static final ColumnType DATE = new ColumnType(500, "DATE", "Date", "날짜", "date");
    public static final ColumnType DATETIME = new ColumnType(600, "DATETIME", "DateTime", "날짜와 시각", "datetime");

    @Override
    protected String getPrefix() {
        // The translation keys of these constants sit under this prefix.
        return "global.type.query.column.type.";
    }

    public ColumnType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
