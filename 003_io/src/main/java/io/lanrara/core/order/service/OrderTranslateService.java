package io.lanrara.core.order.service;

import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;

import java.util.List;

/**
 * 주문을 화면용 DTO 로 옮긴다.
 */
public interface OrderTranslateService {

    /**
     * @param withItems 배송 그룹 상품들(클레임 가능 수량 포함)도 담을지
     */
    PlacedOrderDTO translatePlacedOrder(PlacedOrder order, boolean withItems);

    /**
     * 조건에 맞는 주문들 (접수 일시 역순). 조건에 페이지가 있으면 그 페이지만
     */
    List<PlacedOrderDTO> getTranslatedOrders(OrderSearchForm searchForm);
}
