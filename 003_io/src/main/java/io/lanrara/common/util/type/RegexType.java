/*
 * EnumType constants that pair a validation message with a regular expression, which is read back
 * through getRegexExpression.
 */
package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 입력 값 검사에 쓰는 정규식
 */
public class RegexType extends EnumType<RegexType> {

    private static final long serialVersionUID = 1L;

    /** 숫자, 영문, URL 경로에 쓰는 '/', '-', '_', '.' 만 허용 */
    public static final RegexType NUMBER_ENGLISH_URL = new RegexType(100, "NUMBER_ENGLISH_URL", "Number, English and URL path characters",
            "숫자, 영문, URL 경로 문자(/ - _ .)만 사용할 수 있습니다.", "number.english.url", "^[0-9a-zA-Z/\\-_.]+$");

    /**
     * Kept as plain text; NUMBER_ENGLISH_URL's pattern is anchored with ^ and $ and uses +, so an
     * empty value fails and one space anywhere rejects the whole input.
     */
    private final String regexExpression;

    @Override
    protected String getPrefix() {
        return "global.type.regex.type.";
    }

    public RegexType(int order, String type, String friendlyType, String description, String translateKey, String regexExpression) {
        super(order, type, friendlyType, description, translateKey);
        this.regexExpression = regexExpression;
    }

    public String getRegexExpression() {
        return regexExpression;
    }
}
