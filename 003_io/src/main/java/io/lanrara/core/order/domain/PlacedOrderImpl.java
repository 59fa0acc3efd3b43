/*
 * JPA entity that extends the host order with T_PLACED_ORDER. It holds a type tag naming the
 * PlacedOrder sub-interface, the ordering device as a string, creation info and the order's
 * claims. Subclasses such as ExchangeOrderImpl replace the tag in their constructors. The claims
 * list is the inverse side of ClaimImpl.placedOrder, so adding to it does not link a claim; only
 * the claim's own reference does.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.audit.domain.CreatedInfo;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import org.dalnovan.core.order.domain.OrderImpl;

/**
 * 접수된 주문. 호스트 주문 테이블에 조인되는 T_PLACED_ORDER 에 주문 종류와 생성 정보를 담는다.
 */
@Entity
@Table(name = "T_PLACED_ORDER")
@Description(name = "접수된 주문", comment = "결제까지 마친 주문. 주문 종류(일반/교환)와 주문 기기를 함께 담는다")
public class PlacedOrderImpl extends OrderImpl implements PlacedOrder {

    private static final long serialVersionUID = 1L;

    /**
     * Indexed and written by constructors. A plain PlacedOrderImpl carries the PlacedOrder
     * interface name itself.
     */
    @Column(name = "PLACED_ORDER_TYPE")
    @IndexField
    @Description(name = "주문 종류", comment = "PlacedOrder 하위 인터페이스의 이름 (CheckoutOrder, ExchangeOrder)")
    protected String placedOrderType;

    @Column(name = "DEVICE_TYPE")
    @Description(name = "주문 기기", comment = "DeviceType (PC, MOBILE ...)")
    protected String deviceType;

    @Embedded
    protected CreatedInfo created;

    @OneToMany(mappedBy = "placedOrder", targetEntity = ClaimImpl.class)
    @OrderBy("id")
    protected List<Claim> claims = new ArrayList<>();

    /**
     * A subclass constructor runs after this one and may overwrite the value.
     */
    public PlacedOrderImpl() {
        this.placedOrderType = PlacedOrder.class.getName();
    }

    @PrePersist
    protected void prePersistPlacedOrder() {
        created = CreatedInfo.fill(created);
    }

    @Override
    public String getPlacedOrderType() {
        return placedOrderType;
    }

    @Override
    public void setPlacedOrderType(String placedOrderType) {
        this.placedOrderType = placedOrderType;
    }

    @Override
    public DeviceType getDeviceType() {
        // Converted from the stored string on every call.
        return EnumTypeUtil.getEnumType(DeviceType.class, deviceType);
    }

    @Override
    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = EnumTypeUtil.getType(deviceType);
    }

    public CreatedInfo getCreated() {
        return created;
    }

    public void setCreated(CreatedInfo created) {
        this.created = created;
    }

    @Override
    public List<Claim> getClaims() {
        return claims;
    }

    @Override
    public void setClaims(List<Claim> claims) {
        this.claims = claims;
    }
}
