package io.lanrara.cms.entity.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 맞춤 엔티티가 딸린 대상 엔티티. 대상 엔티티 화면에 맞춤 엔티티의 행 목록이 붙고,
 * 맞춤 엔티티에는 대상 엔티티를 가리키는 필드({@link #getFieldName()})가 만들어진다.
 */
public class CustomEntityTargetEntityType extends EnumType<CustomEntityTargetEntityType> {

    private static final long serialVersionUID = 1L;

    public static final CustomEntityTargetEntityType PRODUCT = new CustomEntityTargetEntityType(100, "PRODUCT", "Product", "상품", "product",
            "product", "org.dalnovan.core.catalog.domain.Product");
    public static final CustomEntityTargetEntityType CATEGORY = new CustomEntityTargetEntityType(200, "CATEGORY", "Category", "카테고리", "category",
            "category", "org.dalnovan.core.catalog.domain.Category");
    public static final CustomEntityTargetEntityType PRODUCT_SEGMENT = new CustomEntityTargetEntityType(300, "PRODUCT_SEGMENT", "Product Segment", "상품 세그먼트", "product.segment",
            "productSegment", "io.lanrara.core.catalog.domain.ProductSegment");

    /**
     * 맞춤 엔티티에서 대상 엔티티를 가리키는 필드의 이름
     */
    private final String fieldName;

    /**
     * 대상 엔티티의 (상위) 클래스 이름
     */
    private final String className;

    @Override
    protected String getPrefix() {
        return "global.type.custom.entity.target.entity.type.";
    }

    public CustomEntityTargetEntityType(int order, String type, String friendlyType, String description, String translateKey,
                                        String fieldName, String className) {
        super(order, type, friendlyType, description, translateKey);
        this.fieldName = fieldName;
        this.className = className;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getClassName() {
        return className;
    }
}
