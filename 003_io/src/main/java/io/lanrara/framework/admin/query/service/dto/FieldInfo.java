package io.lanrara.framework.admin.query.service.dto;

import io.lanrara.framework.admin.query.service.type.ColumnType;

import java.io.Serializable;

/**
 * 리포트 생성 시 바인딩할 필드의 "현행화된" 정보
 */
public class FieldInfo implements Serializable {
    /**
     * Field name, plus the column name and type it binds to.
     */
    protected String name;

    protected String columnName;

    protected ColumnType columnType;


}
