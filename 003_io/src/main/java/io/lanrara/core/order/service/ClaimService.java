package io.lanrara.core.order.service;

import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimReason;
import io.lanrara.core.order.domain.PlacedOrder;

public interface ClaimService {

    Claim findClaimById(Long claimId);

    Claim findClaimByClaimNumber(String claimNumber);

    ClaimItem findClaimItemById(Long claimItemId);

    ClaimReason findClaimReasonById(Long claimReasonId);

    /**
     * 배송 그룹 상품에 대해 이미 접수된 클레임 수량 (취소된 반품은 빼고)
     */
    int getClaimedQuantity(Long fulfillmentGroupItemId);

    /**
     * 주문의 다음 클레임 번호 (C + 주문번호 + "-" + 순번)
     */
    String generateClaimNumber(PlacedOrder order);

    <T extends Claim> T save(T claim);
}
