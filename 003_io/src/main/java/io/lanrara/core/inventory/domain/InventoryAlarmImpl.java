/*
 * JPA entity for one restock notification request. It holds a required SKU, the notification
 * method stored as its type string, the time it was registered and, once sent, the time it was
 * notified. InventoryAlarmTargetServiceImpl treats rows without notifiedAt as pending. It reuses
 * one pending row per SKU and method, and it deletes them when the target is removed.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.inventory.service.type.InventoryAlarmMethodType;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INVENTORY_ALARM")
@Description(name = "재고 알림 대상", comment = "다시 입고되어 알려야 할 SKU")
public class InventoryAlarmImpl implements InventoryAlarm {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InventoryAlarm", columnName = "INVENTORY_ALARM_ID")
    protected Long id;

    /**
     * optional = false requires a SKU for every alarm; the service loads the SKU before it creates
     * a row.
     */
    @ManyToOne(targetEntity = SkuImpl.class, optional = false)
    @JoinColumn(name = "SKU_ID")
    @IndexField
    @Description(name = "SKU")
    protected Sku sku;

    /**
     * Stored as a plain string so the service's JPQL can compare it with methodType.getType(). The
     * getter converts the string back into an InventoryAlarmMethodType through EnumTypeUtil.
     */
    @Column(name = "ALARM_METHOD_TYPE")
    @Description(name = "알림 방법", comment = "InventoryAlarmMethodType")
    protected String inventoryAlarmMethodType;

    @Column(name = "REGISTERED_AT")
    @Description(name = "등록 일시")
    protected LocalDateTime registeredAt;

    /**
     * Null means no notification has been sent yet. Both service queries filter on notifiedAt
     * being null, so setting this value takes a row out of reuse and out of removal.
     */
    @Column(name = "NOTIFIED_AT")
    @Description(name = "알림 일시")
    protected LocalDateTime notifiedAt;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * setId is not on the InventoryAlarm interface, so code that holds the interface cannot assign
     * an id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Sku getSku() {
        return sku;
    }

    @Override
    public void setSku(Sku sku) {
        this.sku = sku;
    }

    @Override
    public InventoryAlarmMethodType getInventoryAlarmMethodType() {
        return EnumTypeUtil.getEnumType(InventoryAlarmMethodType.class, inventoryAlarmMethodType);
    }

    @Override
    public void setInventoryAlarmMethodType(InventoryAlarmMethodType inventoryAlarmMethodType) {
        // Only the type string of the method is kept in the entity, not the method object itself.
        this.inventoryAlarmMethodType = EnumTypeUtil.getType(inventoryAlarmMethodType);
    }

    @Override
    public LocalDateTime getRegisteredAt() {
        return registeredAt;
    }

    @Override
    public void setRegisteredAt(LocalDateTime registeredAt) {
        this.registeredAt = registeredAt;
    }

    @Override
    public LocalDateTime getNotifiedAt() {
        return notifiedAt;
    }

    @Override
    public void setNotifiedAt(LocalDateTime notifiedAt) {
        this.notifiedAt = notifiedAt;
    }
}
