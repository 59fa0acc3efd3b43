/*
 * Inquiry view for PRODUCT inquiries that adds the product id and the chosen option text to the
 * base fields.
 */
package io.lanrara.crm.inquiry.service.dto;

import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.ProductInquiry;

/**
 * 상품 문의
 */
public class ProductInquiryDTO extends InquiryDTO {

    private static final long serialVersionUID = 1L;

    protected Long productId;
    protected String skuOptionValue;

    public ProductInquiryDTO(Inquiry inquiry, boolean withDetails) {
        super(inquiry, withDetails);
        // An inquiry that is not a ProductInquiry still gets the base fields, with the product id
        // and option text left null. An inquiry with no product likewise gives a null id.
        if (inquiry instanceof ProductInquiry) {
            ProductInquiry productInquiry = (ProductInquiry) inquiry;
            this.productId = productInquiry.getProduct() == null ? null : productInquiry.getProduct().getId();
            this.skuOptionValue = productInquiry.getSkuOptionValue();
        }
    }

    public Long getProductId() {
        return productId;
    }

    public String getSkuOptionValue() {
        return skuOptionValue;
    }
}
