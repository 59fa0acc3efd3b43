package io.lanrara.core.fulfillment.service;

import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;

import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

/**
 * 배송 그룹을 상태를 따라 진행시킨다.
 * <pre>
 * (없음) -REQUEST-> REQUESTED -APPROVE-> PROCESSING -FULFILL(송장)-> FULFILLED -DELIVERY-> DELIVERED -COMPLETE-> COMPLETED
 * (없음), REQUESTED -REJECT-> REJECTED
 * (없음), REQUESTED, PROCESSING -CANCEL-> REJECTED (출고 전에만)
 * COMPLETED 가 아닌 상태 -REVERT-> 직전 상태
 * </pre>
 */
public interface FulfillmentService {

    /**
     * @return 바뀐 상태
     * @throws FulfillmentException 현재 상태에서 할 수 없는 동작이거나, 출고(택배)인데 송장 번호가 없을 때
     */
    FulfillmentGroupStatusType performFulfillmentProcess(FulfillmentSeed seed) throws FulfillmentException;
}
