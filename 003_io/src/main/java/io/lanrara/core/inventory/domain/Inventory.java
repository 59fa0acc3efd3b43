package io.lanrara.core.inventory.domain;

import io.lanrara.core.location.domain.Location;

import java.io.Serializable;

import org.dalnovan.core.catalog.domain.Sku;

/**
 * 거점별 SKU 재고. 주문 가능 수량 = 수량 - 예약(주문되어 아직 나가지 않은) 수량
 */
public interface Inventory extends Serializable {

    Long getId();

    void setId(Long id);

    Sku getSku();

    void setSku(Sku sku);

    Location getLocation();

    void setLocation(Location location);

    /**
     * 거점에 있는 수량
     */
    Integer getQuantity();

    void setQuantity(Integer quantity);

    /**
     * 주문되어 나갈 예정인 수량
     */
    Integer getReservedQuantity();

    void setReservedQuantity(Integer reservedQuantity);

    /**
     * 주문 가능 수량 (수량 - 예약 수량, 0 이상)
     */
    Integer getOrderableQuantity();
}
