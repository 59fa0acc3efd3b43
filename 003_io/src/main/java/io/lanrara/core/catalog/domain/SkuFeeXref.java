package io.lanrara.core.catalog.domain;

import io.lanrara.core.fulfillment.domain.DiscriminateFee;

import java.io.Serializable;

import org.dalnovan.core.catalog.domain.Sku;

/**
 * SKU 에 걸린 지역별 추가 배송비. 상품 화면에서는 상품의 기본 SKU 에 건다.
 */
public interface SkuFeeXref extends Serializable {

    Long getId();

    Sku getSku();

    void setSku(Sku sku);

    DiscriminateFee getDiscriminateFee();

    void setDiscriminateFee(DiscriminateFee discriminateFee);
}
