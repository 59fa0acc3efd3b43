/*
 * Type-safe enum of custom entity screen kinds built on the platform EnumType; LIST is its only
 * constant, and its translation keys use the page type prefix.
 */
package io.lanrara.cms.entity.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 맞춤 엔티티 화면의 종류
 */
public class PageType extends EnumType<PageType> {

    private static final long serialVersionUID = 1L;

    public static final PageType LIST = new PageType(100, "LIST", "List", "목록", "list");

    @Override
    protected String getPrefix() {
        return "global.type.custom.entity.page.type.";
    }

    public PageType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
