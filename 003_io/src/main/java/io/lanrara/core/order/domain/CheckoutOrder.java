package io.lanrara.core.order.domain;

/**
 * 고객이 결제해 접수된 일반 주문 (교환 주문이 아닌 주문). 예전 이름으로 쓰이던 CheckoutOrder 를 PlacedOrder 의 한 종류로 잇는다.
 */
public interface CheckoutOrder extends PlacedOrder {
}
