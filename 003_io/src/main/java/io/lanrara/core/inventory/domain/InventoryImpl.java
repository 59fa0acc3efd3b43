/*
 * Entity holding the stock of one SKU at one location, with at most one row per SKU and location
 * pair. quantity and reservedQuantity both start at 0, and their getters turn a stored null into
 * 0. As a result, getOrderableQuantity can subtract them without null checks and never reports a
 * negative amount.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationImpl;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INVENTORY", uniqueConstraints = @UniqueConstraint(columnNames = {"SKU_ID", "LOCATION_ID"}))
@Description(name = "재고", comment = "거점별 SKU 재고")
public class InventoryImpl implements Inventory {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "Inventory", columnName = "INVENTORY_ID")
    protected Long id;

    @ManyToOne(targetEntity = SkuImpl.class, optional = false)
    @JoinColumn(name = "SKU_ID")
    @IndexField
    @Description(name = "SKU")
    protected Sku sku;

    @ManyToOne(targetEntity = LocationImpl.class, optional = false)
    @JoinColumn(name = "LOCATION_ID")
    @IndexField
    @Description(name = "거점")
    protected Location location;

    // New instances start at 0 rather than null.
    @Column(name = "QUANTITY")
    @Description(name = "수량")
    protected Integer quantity = 0;

    @Column(name = "RESERVED_QUANTITY")
    @Description(name = "예약 수량", comment = "주문되어 나갈 예정인 수량")
    protected Integer reservedQuantity = 0;

    @Override
    public Long getId() {
        return id;
    }

    @Override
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
    public Location getLocation() {
        return location;
    }

    @Override
    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public Integer getQuantity() {
        return quantity == null ? 0 : quantity;
    }

    @Override
    public void setQuantity(Integer quantity) {
        // The setter stores null as given; only the getter hides it as 0.
        this.quantity = quantity;
    }

    @Override
    public Integer getReservedQuantity() {
        return reservedQuantity == null ? 0 : reservedQuantity;
    }

    @Override
    public void setReservedQuantity(Integer reservedQuantity) {
        this.reservedQuantity = reservedQuantity;
    }

    @Override
    public Integer getOrderableQuantity() {
        // The result is clamped at zero. For example, quantity 10 with 3 reserved gives 7, and
        // quantity 5 with 8 reserved gives 5 - 8 = -3, which becomes 0.
        return Math.max(0, getQuantity() - getReservedQuantity());
    }
}
