package io.lanrara.core.inventory.domain;

import io.lanrara.core.inventory.service.type.InventoryAlarmMethodType;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.dalnovan.core.catalog.domain.Sku;

/**
 * 재고 알림 대상: 품절이던 SKU 가 다시 입고되어 알려야 할 SKU 와 알림 방법
 */
public interface InventoryAlarm extends Serializable {

    Long getId();

    Sku getSku();

    void setSku(Sku sku);

    InventoryAlarmMethodType getInventoryAlarmMethodType();

    void setInventoryAlarmMethodType(InventoryAlarmMethodType inventoryAlarmMethodType);

    LocalDateTime getRegisteredAt();

    void setRegisteredAt(LocalDateTime registeredAt);

    /**
     * 알림을 보낸 일시 (아직이면 null)
     */
    LocalDateTime getNotifiedAt();

    void setNotifiedAt(LocalDateTime notifiedAt);
}
