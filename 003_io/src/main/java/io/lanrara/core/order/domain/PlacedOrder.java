package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.util.type.DeviceType;

import java.util.List;

import org.dalnovan.core.order.domain.Order;

/**
 * 결제까지 마친(접수된) 주문. 호스트의 {@link Order} 에 주문 종류(placedOrderType)와 클레임 정보를 더한다.
 * 종류는 하위 인터페이스의 이름으로 구분한다: 일반 주문 {@link CheckoutOrder}, 교환 주문 {@link ExchangeOrder}.
 */
public interface PlacedOrder extends Order, AuditCreated {

    String ADMIN_CRITERIA = "admin-order";

    /**
     * 주문 종류: PlacedOrder 하위 인터페이스의 이름 (예: io.lanrara.core.order.domain.CheckoutOrder)
     */
    String getPlacedOrderType();

    void setPlacedOrderType(String placedOrderType);

    /**
     * 주문한 기기
     */
    DeviceType getDeviceType();

    void setDeviceType(DeviceType deviceType);

    /**
     * 이 주문에 대해 접수된 클레임들
     */
    List<Claim> getClaims();

    void setClaims(List<Claim> claims);
}
