/*
 * Kinds of customer inquiry, kept as constants of a class-based enumeration. Besides its code,
 * labels and translation key, each constant names the entity class that holds its inquiries. The
 * code string is what InquiryTypeItemImpl stores and what the list search compares against.
 */
package io.lanrara.crm.inquiry.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 고객 문의의 종류
 */
public class InquiryType extends EnumType<InquiryType> {

    private static final long serialVersionUID = 1L;

    /**
     * COMMON and ORDER both name the base Inquiry entity; only PRODUCT names ProductInquiry. The
     * first arguments 100, 200 and 300 are the order values passed to EnumType.
     */
    public static final InquiryType COMMON = new InquiryType(100, "COMMON", "Common", "일반 문의", "common",
            "io.lanrara.crm.inquiry.domain.Inquiry");
    public static final InquiryType ORDER = new InquiryType(200, "ORDER", "Order", "주문 문의", "order",
            "io.lanrara.crm.inquiry.domain.Inquiry");
    public static final InquiryType PRODUCT = new InquiryType(300, "PRODUCT", "Product", "상품 문의", "product",
            "io.lanrara.crm.inquiry.domain.ProductInquiry");

    /**
     * 이 종류의 문의가 저장되는 (상위) 엔티티 클래스 이름
     */
    private final String ceilingEntityClassName;

    @Override
    protected String getPrefix() {
        return "global.type.inquiry.type.";
    }

    /**
     * The first five arguments go to EnumType; only the entity class name is kept here.
     */
    public InquiryType(int order, String type, String friendlyType, String description, String translateKey, String ceilingEntityClassName) {
        super(order, type, friendlyType, description, translateKey);
        this.ceilingEntityClassName = ceilingEntityClassName;
    }

    public String getCeilingEntityClassName() {
        return ceilingEntityClassName;
    }
}
