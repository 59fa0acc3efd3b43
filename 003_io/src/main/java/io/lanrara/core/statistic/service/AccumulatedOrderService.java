package io.lanrara.core.statistic.service;

import io.lanrara.core.statistic.domain.AccumulatedOrder;

import org.dalnovan.profile.core.domain.Customer;

/**
 * 고객의 누적 주문 (수, 금액)
 */
public interface AccumulatedOrderService {

    /**
     * 고객의 누적 주문을 계산해 저장한다. 접수된(SUBMITTED) 주문의 수와 금액에서 완료된 반품/취소의 환불 금액을 뺀다.
     *
     * @param reset 처음부터 다시 계산할지 (아니면 마지막 계산 이후 접수된 주문만 더한다)
     */
    AccumulatedOrder calculateAccumulatedOrders(Customer customer, boolean reset);
}
