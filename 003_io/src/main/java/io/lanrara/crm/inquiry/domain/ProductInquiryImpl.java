/*
 * JPA entity for a customer inquiry about a product, mapped to T_PRODUCT_INQUIRY as a subclass of
 * InquiryImpl. Its own row holds only the product link and the chosen option text; the shared
 * inquiry fields come from the parent mapping.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;

@Entity
@Table(name = "T_PRODUCT_INQUIRY")
@Description(name = "상품 문의", comment = "상품에 대한 고객 문의 (T_INQUIRY 의 하위 엔티티)")
public class ProductInquiryImpl extends InquiryImpl implements ProductInquiry {

    private static final long serialVersionUID = 1L;

    /**
     * Many inquiries can point to one product through the PRODUCT_ID column. The mapping targets
     * ProductImpl while the field is typed as the Product interface.
     */
    @ManyToOne(targetEntity = ProductImpl.class)
    @JoinColumn(name = "PRODUCT_ID")
    @IndexField
    @Description(name = "상품")
    protected Product product;

    /**
     * Free text of up to 1000 characters describing the option the customer chose.
     */
    @Column(name = "SKU_OPTION_VALUE", length = 1000)
    @Description(name = "상품 옵션")
    protected String skuOptionValue;

    @Override
    public Product getProduct() {
        return product;
    }

    @Override
    public void setProduct(final Product product) {
        this.product = product;
    }

    @Override
    public String getSkuOptionValue() {
        return skuOptionValue;
    }

    @Override
    public void setSkuOptionValue(final String skuOptionValue) {
        this.skuOptionValue = skuOptionValue;
    }
}
