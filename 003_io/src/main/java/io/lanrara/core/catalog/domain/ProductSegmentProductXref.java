package io.lanrara.core.catalog.domain;

import java.io.Serializable;
import java.math.BigDecimal;

import org.dalnovan.core.catalog.domain.Product;

/**
 * 상품 세그먼트에 묶인 상품과 그 순서. 같은 세그먼트의 같은 상품이면 같은 xref 이다.
 */
public interface ProductSegmentProductXref extends Serializable {

    Long getId();

    ProductSegment getProductSegment();

    void setProductSegment(ProductSegment productSegment);

    Product getProduct();

    void setProduct(Product product);

    BigDecimal getPriority();

    void setPriority(BigDecimal priority);
}
