package io.lanrara.crm.inquiry.domain;

import org.dalnovan.core.catalog.domain.Product;

/**
 * 상품에 대한 고객 문의
 */
public interface ProductInquiry extends Inquiry {

    Product getProduct();

    void setProduct(Product product);

    /**
     * 문의한 상품의 옵션 (예: "색상: 빨강, 크기: L")
     */
    String getSkuOptionValue();

    void setSkuOptionValue(String skuOptionValue);
}
