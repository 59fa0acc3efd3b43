package io.lanrara.core.order.service;

import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;

/**
 * 주문 클레임(취소, 반품, 교환)의 접수와 진행
 */
public interface OrderManagementService {

    /**
     * 새 클레임을 접수하거나 (claimType + 상품/entire), 접수된 반품을 다음 단계로 진행시킨다 (claimNumber + claimProcessorType).
     *
     * @return 접수되었거나 진행된 클레임
     * @throws WorkflowException 주문이 없거나, 현재 상태에서 할 수 없는 처리일 때
     */
    Claim performClaimProcess(PlacedOrder order, ClaimRequestDTO claimRequestDTO) throws WorkflowException;

    /**
     * 요청대로 접수하면 환불될 금액. 아무 것도 저장하지 않는다. 클레임할 수 없는 상품과 수량은 빼고 계산한다.
     *
     * @throws WorkflowException 주문이 없을 때
     */
    EstimateRefundDTO simulateRefundAmount(PlacedOrder order, ClaimRequest claimRequest) throws WorkflowException;
}
