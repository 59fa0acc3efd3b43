package io.lanrara.cms.field.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 맞춤 필드를 붙일 수 있는 엔티티. type 은 엔티티의 (상위) 클래스 이름, friendlyType 은 규칙 빌더의 엔티티 이름(대문자)이다.
 * 맞춤 필드 값은 엔티티의 속성 map 필드({@link #getAttributeProperty()})에 담긴다.
 */
public class CustomFieldTargetEntityType extends EnumType<CustomFieldTargetEntityType> {

    private static final long serialVersionUID = 1L;

    public static final CustomFieldTargetEntityType PRODUCT = new CustomFieldTargetEntityType(100,
            "org.dalnovan.core.catalog.domain.Product", "PRODUCT", "상품", "product", "productAttributes");
    public static final CustomFieldTargetEntityType SKU = new CustomFieldTargetEntityType(200,
            "org.dalnovan.core.catalog.domain.Sku", "SKU", "SKU", "sku", "skuAttributes");
    public static final CustomFieldTargetEntityType CATEGORY = new CustomFieldTargetEntityType(300,
            "org.dalnovan.core.catalog.domain.Category", "CATEGORY", "카테고리", "category", "categoryAttributes");
    public static final CustomFieldTargetEntityType CUSTOMER = new CustomFieldTargetEntityType(400,
            "org.dalnovan.profile.core.domain.Customer", "CUSTOMER", "고객", "customer", "customerAttributes");
    public static final CustomFieldTargetEntityType ORDER = new CustomFieldTargetEntityType(500,
            "org.dalnovan.core.order.domain.Order", "ORDER", "주문", "order", "orderAttributes");

    /**
     * 맞춤 필드 값을 담는 엔티티의 map 필드 이름
     */
    private final String attributeProperty;

    @Override
    protected String getPrefix() {
        return "global.type.custom.field.target.entity.type.";
    }

    public CustomFieldTargetEntityType(int order, String type, String friendlyType, String description, String translateKey,
                                       String attributeProperty) {
        super(order, type, friendlyType, description, translateKey);
        this.attributeProperty = attributeProperty;
    }

    public String getAttributeProperty() {
        return attributeProperty;
    }

    /**
     * 맞춤 필드 값을 담는 map 필드의 getter 이름 (예: getProductAttributes)
     */
    public String getAttributeGetter() {
        return "get" + Character.toUpperCase(attributeProperty.charAt(0)) + attributeProperty.substring(1);
    }
}
