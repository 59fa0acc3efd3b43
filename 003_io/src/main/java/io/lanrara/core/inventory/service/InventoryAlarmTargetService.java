package io.lanrara.core.inventory.service;

import io.lanrara.core.inventory.domain.InventoryAlarm;
import io.lanrara.core.inventory.service.type.InventoryAlarmMethodType;

/**
 * 재고 알림 대상 (다시 입고된 SKU)
 */
public interface InventoryAlarmTargetService {

    /**
     * SKU 를 그 방법의 알림 대상으로 등록한다. 아직 알리지 않은 같은 대상이 있으면 그대로 둔다.
     */
    InventoryAlarm addInventoryAlarmTarget(Long skuId, InventoryAlarmMethodType methodType);

    /**
     * SKU 의 아직 알리지 않은 알림 대상을 지운다.
     *
     * @return 지운 수
     */
    int removeInventoryAlarmTarget(Long skuId);
}
