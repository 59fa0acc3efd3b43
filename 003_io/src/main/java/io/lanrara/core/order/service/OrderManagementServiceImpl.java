/*
 * Spring service that turns claim requests into claims and moves return claims through their
 * steps. performClaimProcess reloads the order into the current transaction. It then either
 * creates a claim through requestClaim or, when the DTO asks to process, advances an existing
 * return through processClaim. Creation and refund simulation share resolveItems, which picks
 * items and quantities and checks them against shipping state and ClaimService's claimed quantity,
 * and estimate, which prices them. Cancels are created approved and completed and may cancel the
 * order; returns and exchanges start REQUESTED and follow processClaim's state machine.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimImpl;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimItemImpl;
import io.lanrara.core.order.domain.ClaimReason;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnImpl;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.PlacedOrderImpl;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.type.ClaimErrorType;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 클레임의 규칙:
 * <ul>
 * <li>접수된(SUBMITTED) 주문만 클레임할 수 있다. 상품마다 (주문 수량 - 이미 클레임된 수량) 까지.</li>
 * <li>취소: 아직 출고되지 않은 (배송 상태가 없거나 요청/준비중) 상품만. 바로 완료되고, 주문의 모든 상품이 취소되면 주문이 CANCELLED 가 된다.</li>
 * <li>반품/교환: 출고된 (출고/배송완료/처리완료) 상품만. 요청 → 승인 → 회수중(송장) → 검수중(귀책 확정) → 완료, 완료 전에는 취소 가능.</li>
 * <li>환불 금액: 상품 단가 × 수량의 합. 구매자 귀책 반품이면 반품 배송비를 뺀다. 교환은 환불하지 않는다.</li>
 * </ul>
 */
@Service("rcmOrderManagementService")
public class OrderManagementServiceImpl implements OrderManagementService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    /**
     * 구매자 귀책 반품/교환에서 차감하는 반품 배송비
     */
    @Value("${platform.config.core.order.claim.return.fee:0}")
    protected BigDecimal returnFee = BigDecimal.ZERO;

    /**
     * rollbackFor Exception makes checked exceptions roll back as well. WorkflowException, thrown
     * from helpers that declare nothing, is unchecked and rolls back anyway, so a rejected claim
     * leaves nothing written.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = Exception.class)
    public Claim performClaimProcess(PlacedOrder order, ClaimRequestDTO claimRequestDTO) throws WorkflowException {
        if (order == null) {
            throw new WorkflowException(WorkflowErrorType.NO_ORDER);
        }
        // Reloads before any change, so later reads and the order status update work on the order
        // managed by this transaction.
        order = reload(order);
        // A null DTO, or one without the process flag, means a new claim. requestClaim then
        // rejects a request that lacks a DTO or a claim type.
        if (claimRequestDTO != null && claimRequestDTO.isRequestProcess()) {
            return processClaim(order, claimRequestDTO);
        }
        return requestClaim(order, new ClaimRequest().withClaimRequestDTO(claimRequestDTO));
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public EstimateRefundDTO simulateRefundAmount(PlacedOrder order, ClaimRequest claimRequest) throws WorkflowException {
        if (order == null) {
            throw new WorkflowException(WorkflowErrorType.NO_ORDER);
        }
        order = reload(order);
        Map<FulfillmentGroupItem, Integer> items = resolveItems(order, claimRequest, false);
        // Responsibility comes from the request, else from the reason found by the DTO's reason
        // id, else AMBIGUITY. With AMBIGUITY no return fee is deducted.
        ResponsibilityType responsibilityType = resolveResponsibility(claimRequest.getResponsibilityType(),
                claimRequest.getClaimRequestDTO() == null ? null : claimService.findClaimReasonById(claimRequest.getClaimRequestDTO().getReasonId()));
        return estimate(claimRequest.getClaimType(), items, responsibilityType);
    }

    /**
     * 새 클레임 접수
     */
    protected Claim requestClaim(PlacedOrder order, ClaimRequest request) {
        ClaimRequestDTO dto = request.getClaimRequestDTO();
        // Validated on the DTO's string before request.getClaimType() is relied on below.
        if (dto == null || StringUtils.isBlank(dto.getClaimType())) {
            throw new WorkflowException(ClaimErrorType.CLAIM_TYPE_REQUIRED);
        }
        ClaimType claimType = request.getClaimType();
        // Strict mode: an unclaimable item, an unknown item, an excess quantity or an empty result
        // throws here, before anything is built.
        Map<FulfillmentGroupItem, Integer> items = resolveItems(order, request, true);
        ClaimReason claimReason = claimService.findClaimReasonById(dto.getReasonId());
        LocalDateTime now = LocalDateTime.now();

        Claim claim;
        // Cancels are plain ClaimImpl rows with no status, approved and completed in one step. Any
        // other type becomes a ClaimReturnImpl starting at REQUESTED.
        if (EnumTypeUtil.equals(claimType, ClaimType.CANCEL)) {
            claim = new ClaimImpl();
            claim.setApprovedDate(now);
            claim.setCompletedDate(now);
        } else {
            ClaimReturn claimReturn = new ClaimReturnImpl();
            claimReturn.setReturnStatusType(ReturnStatusType.REQUESTED);
            // An exchange is a return with this flag set, so the DTO address goes to
            // exchangeAddress; a plain return stores it as the pickup address.
            claimReturn.setClaimExchange(EnumTypeUtil.equals(claimType, ClaimType.EXCHANGE));
            claimReturn.setResponsibilityType(resolveResponsibility(dto.getResponsibilityType(), claimReason));
            if (claimReturn.isClaimExchange()) {
                claimReturn.setExchangeAddress(dto.getAddress());
            } else {
                claimReturn.setCollectAddress(dto.getAddress());
            }
            claim = claimReturn;
        }
        claim.setClaimType(claimType);
        // The number is generated before this claim exists, so the count covers only the order's
        // earlier claims.
        claim.setClaimNumber(claimService.generateClaimNumber(order));
        claim.setPlacedOrder(order);
        claim.setClaimReason(claimReason);
        claim.setReason(dto.getReason());

        List<ClaimItem> claimItems = new ArrayList<>();
        // One claim item per map entry, which is one per distinct fulfillment group item; repeated
        // request lines for the same item were already merged in resolveItems.
        for (Map.Entry<FulfillmentGroupItem, Integer> entry : items.entrySet()) {
            ClaimItem claimItem = new ClaimItemImpl();
            claimItem.setClaim(claim);
            claimItem.setFulfillmentGroupItem(entry.getKey());
            claimItem.setOrderItem(entry.getKey().getOrderItem());
            claimItem.setQuantity(entry.getValue());
            // The line refund is unit price times quantity with no fee, e.g. 15000 × 2 = 30000.
            // The fee and the exchange rule apply only to the claim total computed by estimate.
            claimItem.setRefundAmount(unitPrice(entry.getKey()).multiply(BigDecimal.valueOf(entry.getValue())));
            claimItems.add(claimItem);
        }
        claim.setClaimItems(claimItems);
        // Responsibility matters only for returns. Cancels pass null, and estimate never deducts
        // for CANCEL.
        claim.setRefundAmount(estimate(claimType, items, claim instanceof ClaimReturn ? ((ClaimReturn) claim).getResponsibilityType() : null).getRefundAmount());
        claim = claimService.save(claim);

        // Only cancels end the order, and only when every fulfillment group item's claimed
        // quantity reaches its ordered quantity. Earlier open returns count toward that total, so
        // returns plus this cancel can together make the order CANCELLED.
        if (EnumTypeUtil.equals(claimType, ClaimType.CANCEL) && isEveryItemClaimed(order)) {
            order.setStatus(OrderStatusType.CANCELLED);
            em.save(order, false);
        }
        return claim;
    }

    /**
     * 접수된 반품(교환)을 다음 단계로
     */
    protected Claim processClaim(PlacedOrder order, ClaimRequestDTO dto) {
        // The claim is looked up by number, then required to belong to this order and to be a
        // return; cancel claims cannot be processed.
        Claim claim = claimService.findClaimByClaimNumber(dto.getClaimNumber());
        if (claim == null) {
            throw new WorkflowException(ClaimErrorType.NO_CLAIM);
        }
        if (claim.getPlacedOrder() == null || !claim.getPlacedOrder().getId().equals(order.getId())) {
            throw new WorkflowException(ClaimErrorType.CLAIM_ORDER_MISMATCH);
        }
        if (!(claim instanceof ClaimReturn)) {
            throw new WorkflowException(ClaimErrorType.NOT_RETURN_CLAIM);
        }
        ClaimReturn claimReturn = (ClaimReturn) claim;
        // Status is read once before branching, so each branch checks the state the claim had on
        // arrival.
        ReturnStatusType status = claimReturn.getReturnStatusType();
        ClaimProcessorType processorType = dto.getClaimProcessorType();
        LocalDateTime now = LocalDateTime.now();

        // Transitions: APPROVE goes REQUESTED→APPROVED; SENDBACK goes APPROVED→IN_COLLECT and
        // needs a tracking number; RECEIVE goes IN_COLLECT→IN_INSPECT; SUBMIT goes
        // IN_INSPECT→COMPLETED; REQUEST_CANCEL goes from any open state to CANCELLED. Any other
        // processor type is rejected.
        if (EnumTypeUtil.equals(processorType, ClaimProcessorType.RETURN_APPROVE)) {
            requireStatus(status, ReturnStatusType.REQUESTED);
            claimReturn.setReturnStatusType(ReturnStatusType.APPROVED);
            claimReturn.setApprovedDate(now);
        } else if (EnumTypeUtil.equals(processorType, ClaimProcessorType.RETURN_SENDBACK)) {
            requireStatus(status, ReturnStatusType.APPROVED);
            if (StringUtils.isBlank(dto.getReferenceNumber())) {
                throw new WorkflowException(ClaimErrorType.REFERENCE_NUMBER_REQUIRED);
            }
            claimReturn.setReturnReferenceNumber(dto.getReferenceNumber());
            claimReturn.setReturnStatusType(ReturnStatusType.IN_COLLECT);
        } else if (EnumTypeUtil.equals(processorType, ClaimProcessorType.RETURN_RECEIVE)) {
            requireStatus(status, ReturnStatusType.IN_COLLECT);
            // Inspection may override the responsibility chosen at request time; a null keeps the
            // earlier one.
            if (dto.getResponsibilityType() != null) {
                claimReturn.setResponsibilityType(dto.getResponsibilityType());
            }
            claimReturn.setReceivedDate(now);
            claimReturn.setReturnStatusType(ReturnStatusType.IN_INSPECT);
        } else if (EnumTypeUtil.equals(processorType, ClaimProcessorType.RETURN_SUBMIT)) {
            requireStatus(status, ReturnStatusType.IN_INSPECT);
            // Rebuilds the item map from the stored claim items, merging duplicates, so the final
            // refund uses the same estimate with the responsibility now settled. Example: return
            // fee 3000, BUYER now responsible and 30000 of items gives a deduction of 3000.
            Map<FulfillmentGroupItem, Integer> items = new LinkedHashMap<>();
            for (ClaimItem claimItem : claimReturn.getClaimItems()) {
                items.merge(claimItem.getFulfillmentGroupItem(), claimItem.getQuantity(), Integer::sum);
            }
            claimReturn.setRefundAmount(estimate(claimReturn.getClaimType(), items, claimReturn.getResponsibilityType()).getRefundAmount());
            claimReturn.setReturnStatusType(ReturnStatusType.COMPLETED);
            claimReturn.setCompletedDate(now);
            ExchangeOrder exchangeOrder = claimReturn.getExchangeOrder();
            // The exchange order moves to READY only when this is an exchange and the order is not
            // waiting for payment; a PAYMENT_REQUIRED order keeps its status.
            if (claimReturn.isClaimExchange() && exchangeOrder != null
                    && !EnumTypeUtil.equals(exchangeOrder.getExchangeOrderStatusType(), ExchangeOrderStatusType.PAYMENT_REQUIRED)) {
                exchangeOrder.setExchangeOrderStatusType(ExchangeOrderStatusType.READY);
            }
        } else if (EnumTypeUtil.equals(processorType, ClaimProcessorType.RETURN_REQUEST_CANCEL)) {
            // COMPLETED and CANCELLED returns cannot be cancelled. Cancelling releases the
            // quantity, because getClaimedQuantity skips CANCELLED returns.
            requireStatus(status, ReturnStatusType.REQUESTED, ReturnStatusType.APPROVED, ReturnStatusType.IN_COLLECT, ReturnStatusType.IN_INSPECT);
            claimReturn.setReturnStatusType(ReturnStatusType.CANCELLED);
            ExchangeOrder exchangeOrder = claimReturn.getExchangeOrder();
            // Unlike submit, cancel sets any linked exchange order to CANCELLED, whatever its
            // status and whether or not the exchange flag is set.
            if (exchangeOrder != null) {
                exchangeOrder.setExchangeOrderStatusType(ExchangeOrderStatusType.CANCELLED);
            }
        } else {
            throw new WorkflowException(ClaimErrorType.NOT_ALLOWED_STATUS);
        }
        return claimService.save(claimReturn);
    }

    protected void requireStatus(ReturnStatusType current, ReturnStatusType... allowed) {
        // Throws NOT_ALLOWED_STATUS unless current is among allowed. The cast passes the array as
        // the varargs array, not as one element.
        if (!EnumTypeUtil.contains(current, (Object[]) allowed)) {
            throw new WorkflowException(ClaimErrorType.NOT_ALLOWED_STATUS);
        }
    }

    /**
     * 요청한 배송 그룹 상품과 수량. 주문 전체 요청이면 클레임할 수 있는 모든 상품의 남은 수량.
     *
     * @param strict 클레임할 수 없는 요청이면 WorkflowException (아니면 (예상 금액 계산용) 할 수 있는 만큼만 담는다)
     */
    protected Map<FulfillmentGroupItem, Integer> resolveItems(PlacedOrder order, ClaimRequest request, boolean strict) {
        Map<FulfillmentGroupItem, Integer> items = new LinkedHashMap<>();
        // Orders not in SUBMITTED cannot be claimed: strict callers get an error, and the estimate
        // gets an empty map.
        if (!OrderStatusType.SUBMITTED.equals(order.getStatus())) {
            if (strict) {
                throw new WorkflowException(ClaimErrorType.ORDER_NOT_CLAIMABLE);
            }
            return items;
        }
        ClaimType claimType = request.getClaimType();
        // Indexes every fulfillment group item of the order by id, so a requested id from another
        // order is found missing.
        Map<Long, FulfillmentGroupItem> orderItems = new LinkedHashMap<>();
        if (order.getFulfillmentGroups() != null) {
            for (FulfillmentGroup fulfillmentGroup : order.getFulfillmentGroups()) {
                if (fulfillmentGroup.getFulfillmentGroupItems() != null) {
                    for (FulfillmentGroupItem item : fulfillmentGroup.getFulfillmentGroupItems()) {
                        orderItems.put(item.getId(), item);
                    }
                }
            }
        }

        // Whole-order request: takes every item that has quantity left and passes checkClaimable.
        // In strict mode, one item with quantity left but in the wrong shipping state throws, even
        // if others qualify.
        if (request.isEntire()) {
            for (FulfillmentGroupItem item : orderItems.values()) {
                // Remaining is ordered minus already claimed; e.g. 5 ordered with 2 in an open
                // return leaves 3.
                int remaining = item.getQuantity() - claimService.getClaimedQuantity(item.getId());
                if (remaining > 0 && checkClaimable(claimType, item, strict)) {
                    items.put(item, remaining);
                }
            }
        } else {
            for (ClaimItemRequestDTO requested : request.getClaimItems()) {
                FulfillmentGroupItem item = orderItems.get(requested.getFulfillmentGroupItemId());
                if (item == null) {
                    if (strict) {
                        throw new WorkflowException(ClaimErrorType.ITEM_NOT_IN_ORDER);
                    }
                    continue;
                }
                if (!checkClaimable(claimType, item, strict)) {
                    continue;
                }
                int remaining = item.getQuantity() - claimService.getClaimedQuantity(item.getId());
                // Adds to any quantity already collected for the same item. Lines of 2 and 2
                // against 3 remaining exceed the limit on the second line: strict throws, lenient
                // caps the total at 3.
                int quantity = items.getOrDefault(item, 0) + requested.getQuantity();
                if (quantity > remaining) {
                    if (strict) {
                        throw new WorkflowException(ClaimErrorType.QUANTITY_EXCEEDED);
                    }
                    quantity = remaining;
                }
                // Totals of 0 or less are not stored.
                if (quantity > 0) {
                    items.put(item, quantity);
                }
            }
        }
        // Strict callers need at least one line; the error code depends on whether the whole order
        // was requested.
        if (items.isEmpty() && strict) {
            throw new WorkflowException(request.isEntire() ? ClaimErrorType.NO_CLAIMABLE_ITEM : WorkflowErrorType.NO_REQUEST_CLAIM_ITEM);
        }
        return items;
    }

    /**
     * 취소는 출고 전 상품만, 반품/교환은 출고된 상품만
     *
     * @return 클레임할 수 있는지 (strict 면 할 수 없을 때 WorkflowException)
     */
    protected boolean checkClaimable(ClaimType claimType, FulfillmentGroupItem item, boolean strict) {
        FulfillmentGroup fulfillmentGroup = item.getFulfillmentGroup();
        FulfillmentGroupStatusType status = fulfillmentGroup == null ? null : fulfillmentGroup.getStatus();
        // Shipped means the group is FULFILLED, DELIVERED or COMPLETED. A missing group or status
        // counts as not shipped, so such items can be cancelled but not returned.
        boolean shipped = status != null && (status.equals(FulfillmentGroupStatusType.FULFILLED)
                || status.equals(FulfillmentGroupStatusType.DELIVERED)
                || status.equals(FulfillmentGroupStatusType.COMPLETED));
        ClaimErrorType error = null;
        if (EnumTypeUtil.equals(claimType, ClaimType.CANCEL)) {
            if (shipped) {
                error = ClaimErrorType.ITEM_NOT_CANCELABLE;
            }
        } else if (!shipped) {
            error = ClaimErrorType.ITEM_NOT_RETURNABLE;
        }
        // Strict mode throws the error; otherwise the boolean just reports it.
        if (error != null && strict) {
            throw new WorkflowException(error);
        }
        return error == null;
    }

    /**
     * True only when each fulfillment group item's non-cancelled claimed quantity reaches its
     * ordered quantity. Null fulfillment groups give false, and groups with a null item list are
     * skipped.
     */
    protected boolean isEveryItemClaimed(PlacedOrder order) {
        if (order.getFulfillmentGroups() == null) {
            return false;
        }
        for (FulfillmentGroup fulfillmentGroup : order.getFulfillmentGroups()) {
            if (fulfillmentGroup.getFulfillmentGroupItems() == null) {
                continue;
            }
            for (FulfillmentGroupItem item : fulfillmentGroup.getFulfillmentGroupItems()) {
                if (claimService.getClaimedQuantity(item.getId()) < item.getQuantity()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Order of precedence: explicit request, then the reason's default, then AMBIGUITY, so the
     * result is never null.
     */
    protected ResponsibilityType resolveResponsibility(ResponsibilityType requested, ClaimReason claimReason) {
        if (requested != null) {
            return requested;
        }
        if (claimReason != null && claimReason.getResponsibilityType() != null) {
            return claimReason.getResponsibilityType();
        }
        return ResponsibilityType.AMBIGUITY;
    }

    /**
     * Sums unit price × quantity, e.g. 2 × 15000 + 1 × 8000 = 38000 over 3 units. The configured
     * return fee is deducted only for returns or exchanges with BUYER responsibility. Exchanges
     * then zero the item amount, so a buyer-caused exchange carries only the fee. Cancels never
     * have a deduction.
     */
    protected EstimateRefundDTO estimate(ClaimType claimType, Map<FulfillmentGroupItem, Integer> items, ResponsibilityType responsibilityType) {
        BigDecimal itemAmount = BigDecimal.ZERO;
        int quantity = 0;
        for (Map.Entry<FulfillmentGroupItem, Integer> entry : items.entrySet()) {
            itemAmount = itemAmount.add(unitPrice(entry.getKey()).multiply(BigDecimal.valueOf(entry.getValue())));
            quantity += entry.getValue();
        }
        BigDecimal deduction = BigDecimal.ZERO;
        if (!EnumTypeUtil.equals(claimType, ClaimType.CANCEL) && EnumTypeUtil.equals(responsibilityType, ResponsibilityType.BUYER) && returnFee != null) {
            deduction = returnFee;
        }
        if (EnumTypeUtil.equals(claimType, ClaimType.EXCHANGE)) {
            itemAmount = BigDecimal.ZERO;
        }
        return new EstimateRefundDTO(itemAmount, deduction, quantity);
    }

    /**
     * A missing order item, price or amount counts as 0, so such lines add nothing to the refund.
     */
    protected BigDecimal unitPrice(FulfillmentGroupItem item) {
        OrderItem orderItem = item.getOrderItem();
        Money price = orderItem == null ? null : orderItem.getPrice();
        return price == null || price.getAmount() == null ? BigDecimal.ZERO : price.getAmount();
    }

    /**
     * 이 트랜잭션에서 관리되는 주문 (다른 곳에서 읽은 주문이면 다시 읽는다)
     */
    protected PlacedOrder reload(PlacedOrder order) {
        // An order without an id, or one already managed, is returned as is. Otherwise it is found
        // again, falling back to the passed object when no row exists.
        if (order.getId() == null || em.contains(order)) {
            return order;
        }
        PlacedOrder managed = em.find(PlacedOrderImpl.class, order.getId());
        return managed == null ? order : managed;
    }
}
