/*
 * Registers and cancels restock notification targets for a SKU. addInventoryAlarmTarget returns an
 * existing pending alarm for the same SKU and method instead of adding a duplicate, and it creates
 * a new one only when the SKU exists. removeInventoryAlarmTarget deletes every pending alarm of a
 * SKU, whatever its method.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.inventory.domain.InventoryAlarm;
import io.lanrara.core.inventory.domain.InventoryAlarmImpl;
import io.lanrara.core.inventory.service.type.InventoryAlarmMethodType;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmInventoryAlarmTargetService")
public class InventoryAlarmTargetServiceImpl implements InventoryAlarmTargetService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    @Transactional("rcmTransactionManager")
    public InventoryAlarm addInventoryAlarmTarget(Long skuId, InventoryAlarmMethodType methodType) {
        // Missing input returns null without querying.
        if (skuId == null || methodType == null) {
            return null;
        }
        List<InventoryAlarm> pending = em.createQuery("select a from " + InventoryAlarmImpl.class.getName()
                        + " a where a.sku.id = :skuId and a.inventoryAlarmMethodType = :methodType and a.notifiedAt is null", InventoryAlarm.class)
                .setParameter("skuId", skuId)
                .setParameter("methodType", methodType.getType())
                .getResultList();
        // The query has no ORDER BY, so when several pending rows exist, which one comes back
        // depends on the database.
        if (!pending.isEmpty()) {
            return pending.get(0);
        }
        // An unknown SKU id returns null and nothing is saved.
        Sku sku = em.find(SkuImpl.class, skuId);
        if (sku == null) {
            return null;
        }
        InventoryAlarm alarm = new InventoryAlarmImpl();
        alarm.setSku(sku);
        alarm.setInventoryAlarmMethodType(methodType);
        alarm.setRegisteredAt(LocalDateTime.now());
        return em.save(alarm, false);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public int removeInventoryAlarmTarget(Long skuId) {
        if (skuId == null) {
            return 0;
        }
        // Alarms already notified are kept. The count returned is the number of pending rows
        // removed, for example 2 when an EMAIL alarm and an SMS alarm were pending.
        List<InventoryAlarm> pending = em.createQuery("select a from " + InventoryAlarmImpl.class.getName()
                        + " a where a.sku.id = :skuId and a.notifiedAt is null", InventoryAlarm.class)
                .setParameter("skuId", skuId)
                .getResultList();
        for (InventoryAlarm alarm : pending) {
            em.remove(alarm);
        }
        return pending.size();
    }
}
