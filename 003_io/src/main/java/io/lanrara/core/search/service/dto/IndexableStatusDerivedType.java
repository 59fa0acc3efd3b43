/*
 * EnumType naming the kind of object whose change caused an index entry: product, category, SKU or
 * inventory. IndexableStatusImpl stores its string form in DERIVED_TYPE, and
 * IndexableStatusServiceImpl accepts it as optional.
 */
package io.lanrara.core.search.service.dto;

import io.lanrara.common.enumeration.EnumType;

/**
 * 색인 변경을 일으킨 대상의 종류
 */
public class IndexableStatusDerivedType extends EnumType<IndexableStatusDerivedType> {

    private static final long serialVersionUID = 1L;

    /**
     * Orders step by 100 in declaration order.
     */
    public static final IndexableStatusDerivedType PRODUCT = new IndexableStatusDerivedType(100, "PRODUCT", "Product", "상품", "product");
    public static final IndexableStatusDerivedType CATEGORY = new IndexableStatusDerivedType(200, "CATEGORY", "Category", "카테고리", "category");
    public static final IndexableStatusDerivedType SKU = new IndexableStatusDerivedType(300, "SKU", "Sku", "SKU", "sku");
    public static final IndexableStatusDerivedType INVENTORY = new IndexableStatusDerivedType(400, "INVENTORY", "Inventory", "재고", "inventory");

    public IndexableStatusDerivedType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    /**
     * Prefix this family passes to the EnumType base.
     */
    @Override
    protected String getPrefix() {
        return "global.type.indexable.status.derived.type.";
    }
}
