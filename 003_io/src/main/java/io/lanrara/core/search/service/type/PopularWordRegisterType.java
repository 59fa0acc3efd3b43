/*
 * Source that placed a popular search word on the list: an admin entry, a product name or customer
 * searches. Each source is an EnumType constant with an order, a code, labels and a translate key.
 */
package io.lanrara.core.search.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 인기 검색어를 등록한 곳
 */
public class PopularWordRegisterType extends EnumType<PopularWordRegisterType> {

    private static final long serialVersionUID = 1L;

    public static final PopularWordRegisterType ADMIN = new PopularWordRegisterType(100, "ADMIN", "Admin", "관리자", "admin");
    public static final PopularWordRegisterType PRODUCT = new PopularWordRegisterType(200, "PRODUCT", "Product", "상품명", "product");
    public static final PopularWordRegisterType SEARCH = new PopularWordRegisterType(300, "SEARCH", "Search", "고객 검색", "search");

    public PopularWordRegisterType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    /**
     * Differs from the error type's prefix only in the register segment, which keeps the admin,
     * product and search keys apart from the error keys.
     */
    @Override
    protected String getPrefix() {
        return "global.type.popular.word.register.type.";
    }
}
