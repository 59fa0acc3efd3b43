/*
 * Lists the input kinds a custom field can have, as constants built on EnumType. Each constant
 * carries an order, a type string, a display name, a description and a translation key. It also
 * carries a search field type and a lookup property. CustomFieldImpl matches its stored fieldType
 * against the type string, and it matches the same string against SupportedFieldType.
 */
package io.lanrara.cms.field.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 맞춤 필드의 입력 유형. type 은 관리자 필드 유형(SupportedFieldType)의 이름이다.
 */
public class CustomFieldType extends EnumType<CustomFieldType> {

    private static final long serialVersionUID = 1L;

    /**
     * Orders step by 100 in the order the constants are declared. STRING, COLOR, ASSET_URL and
     * DATA_DRIVEN_ENUMERATION all carry the same search field type, "s".
     */
    public static final CustomFieldType STRING = new CustomFieldType(100, "STRING", "String", "문자열", "string", "s", null);
    public static final CustomFieldType HTML = new CustomFieldType(200, "HTML", "Html", "HTML", "html", "t", null);
    public static final CustomFieldType INTEGER = new CustomFieldType(300, "INTEGER", "Integer", "정수", "integer", "i", null);
    public static final CustomFieldType DECIMAL = new CustomFieldType(400, "DECIMAL", "Decimal", "소수", "decimal", "d", null);
    public static final CustomFieldType MONEY = new CustomFieldType(500, "MONEY", "Money", "금액", "money", "p", null);
    public static final CustomFieldType BOOLEAN = new CustomFieldType(600, "BOOLEAN", "Boolean", "예/아니오", "boolean", "b", null);
    public static final CustomFieldType DATETIME_LOCAL = new CustomFieldType(700, "DATETIME_LOCAL", "Date Time", "날짜와 시각", "datetime.local", "dt", null);
    public static final CustomFieldType COLOR = new CustomFieldType(800, "COLOR", "Color", "색상", "color", "s", null);
    public static final CustomFieldType ASSET_URL = new CustomFieldType(900, "ASSET_URL", "Asset", "파일", "asset.url", "s", null);
    public static final CustomFieldType DATA_DRIVEN_ENUMERATION = new CustomFieldType(1000, "DATA_DRIVEN_ENUMERATION", "Select", "선택", "data.driven.enumeration", "s", null);
    public static final CustomFieldType STRING_LIST = new CustomFieldType(1100, "STRING_LIST", "Multi Select", "여러 개 선택", "string.list", "ss", null);
    /**
     * This is the only constant with a lookup property. Every other constant passes null, so
     * callers must handle a null lookupPropertyName.
     */
    public static final CustomFieldType ADDITIONAL_FOREIGN_KEY = new CustomFieldType(1200, "ADDITIONAL_FOREIGN_KEY", "Lookup", "다른 엔티티 참조", "additional.foreign.key", "l", "name");

    /**
     * 검색 필터로 쓸 때의 검색 필드 유형
     */
    private final String searchFieldType;

    /**
     * 다른 엔티티를 가리키는 필드일 때 화면에 보일 그 엔티티의 프로퍼티
     */
    private final String lookupPropertyName;

    /**
     * Supplies the message key prefix for this type. It differs from the prefix of
     * CustomFieldTargetEntityType.
     */
    @Override
    protected String getPrefix() {
        return "global.type.custom.field.type.";
    }

    /**
     * Passes the first five arguments to EnumType and keeps the last two here. lookupPropertyName
     * may be null.
     */
    public CustomFieldType(int order, String type, String friendlyType, String description, String translateKey,
                           String searchFieldType, String lookupPropertyName) {
        super(order, type, friendlyType, description, translateKey);
        this.searchFieldType = searchFieldType;
        this.lookupPropertyName = lookupPropertyName;
    }

    public String getSearchFieldType() {
        return searchFieldType;
    }

    public String getLookupPropertyName() {
        return lookupPropertyName;
    }
}
