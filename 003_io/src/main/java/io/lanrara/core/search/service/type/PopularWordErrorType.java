/*
 * Enumerated error reasons for popular-word registration, built on EnumType. Each constant carries
 * an order, a type code, English and Korean text and a translate key, and the class can also be
 * used wherever an ErrorType is expected.
 */
package io.lanrara.core.search.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

/**
 * 인기 검색어 오류
 */
public class PopularWordErrorType extends EnumType<PopularWordErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    /**
     * Orders step by 100, so a new constant needs an order and a type code that are not already in
     * use.
     */
    public static final PopularWordErrorType WORD_REQUIRED = new PopularWordErrorType(100, "WORD_REQUIRED", "Word is required", "검색어가 필요합니다.", "word.required");
    public static final PopularWordErrorType DUPLICATED_WORD = new PopularWordErrorType(200, "DUPLICATED_WORD", "Word is already registered", "이미 등록된 검색어입니다.", "duplicated.word");

    public PopularWordErrorType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    /**
     * Fixed key prefix for this type; the translate keys word.required and duplicated.word are
     * written without it.
     */
    @Override
    protected String getPrefix() {
        return "global.type.popular.word.error.type.";
    }
}
