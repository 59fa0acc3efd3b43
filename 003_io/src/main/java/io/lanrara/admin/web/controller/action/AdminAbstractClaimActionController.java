/*
 * Runs an admin step on a return claim. processReturn loads the claim and builds a claim request
 * through generateClaimRequestDTO, which maps each item through generateClaimItemRequestDTO. It
 * then hands that request and the reloaded order to the order management workflow. Subclasses pick
 * the processor type and an optional reference number. A workflow failure becomes a global error
 * in the JSON answer, and the claim is queued for cache eviction once the workflow is attempted.
 */
package io.lanrara.admin.web.controller.action;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnImpl;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.type.ClaimErrorType;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.web.JsonResponse;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderService;
import org.springframework.ui.Model;

public abstract class AdminAbstractClaimActionController extends AdminAbstractActionController {

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    /**
     * Returns the finished JSON body. The early error returns happen before the try, so nothing is
     * queued for eviction on those paths.
     */
    protected String processReturn(HttpServletRequest request, HttpServletResponse response, Model model, Long claimId, ClaimProcessorType claimProcessorType, String referenceNumber) {
        JsonResponse jsonResponse = new JsonResponse(response);
        Claim found = claimService.findClaimById(claimId);
        // instanceof is false for null, so this one check rejects both an unknown id and a claim
        // of another kind.
        if (!(found instanceof ClaimReturn)) {
            return processActionError(jsonResponse, ClaimErrorType.NO_CLAIM.getTranslatedType()).done();
        }
        ClaimReturn claim = (ClaimReturn) found;

        PlacedOrder checkoutOrder = claim.getPlacedOrder();
        if (checkoutOrder == null) {
            return processActionError(jsonResponse, WorkflowErrorType.NO_ORDER.getTranslatedType()).done();
        }

        // The request is built from the order reached through the claim, before the reload below.
        ClaimRequestDTO claimRequestDTO = this.generateClaimRequestDTO(request, claim, checkoutOrder, claimProcessorType, referenceNumber);

        try {
            // The workflow gets the reloaded order, not the instance reached through the claim.
            checkoutOrder = (PlacedOrder) orderService.reloadOrder(checkoutOrder);
            orderManagementService.performClaimProcess(checkoutOrder, claimRequestDTO);
        } catch (WorkflowException e) {
            // The error is added, but the method still goes on to done(), so the caller gets a
            // normal response carrying the errors entry.
            this.processActionError(jsonResponse, e.getMessage());
        } finally {
            // Runs on success, on WorkflowException and on any other exception, so the claim is
            // queued for eviction whenever the workflow was attempted.
            cacheEvictService.addEvictQueue(ClaimReturnImpl.class.getName(), claimId);
        }

        return jsonResponse.done();
    }

    /**
     * Copies the claim's number, reason, collect address and items into a partial RETURN request.
     * Only the reference number and, for the receive step, the responsibility type can come from
     * the caller.
     */
    protected ClaimRequestDTO generateClaimRequestDTO(HttpServletRequest request, ClaimReturn claim, PlacedOrder checkoutOrder, ClaimProcessorType claimProcessorType, String referenceNumber) {
        ClaimRequestDTO claimRequestDTO = new ClaimRequestDTO();
        claimRequestDTO.setClaimNumber(claim.getClaimNumber());
        claimRequestDTO.setClaimType(ClaimType.RETURN.getType());
        claimRequestDTO.setOrderNumber(checkoutOrder.getOrderNumber());

        List<ClaimItemRequestDTO> claimItemDTOs = claim.getClaimItems().stream().map(this::generateClaimItemRequestDTO).collect(Collectors.toList());
        claimRequestDTO.setClaimItems(claimItemDTOs);
        claimRequestDTO.setClaimProcessorType(claimProcessorType);
        claimRequestDTO.setEntire(false);
        // The reason id stays null when the claim has no linked reason.
        claimRequestDTO.setReasonId(claim.getClaimReason() != null ? claim.getClaimReason().getId() : null);
        claimRequestDTO.setReason(claim.getReason());
        claimRequestDTO.setAddress(claim.getCollectAddress());

        // A non-blank caller value wins. Null or whitespace falls back to the number stored on the
        // claim.
        claimRequestDTO.setReferenceNumber(StringUtils.isNotBlank(referenceNumber) ? referenceNumber : claim.getReturnReferenceNumber());

        if (claimProcessorType.equals(ClaimProcessorType.RETURN_RECEIVE)) {
            // Only the receive step reads the responsibilityType request parameter, passing the
            // claim's current type as the fallback.
            claimRequestDTO.setResponsibilityType(EnumTypeUtil.getEnumType(ResponsibilityType.class, request.getParameter("responsibilityType"), claim.getResponsibilityType()));
        } else {
            claimRequestDTO.setResponsibilityType(claim.getResponsibilityType());
        }

        return claimRequestDTO;
    }

    /**
     * Each item carries its quantity and the id of its fulfillment group item, which must be
     * present.
     */
    protected ClaimItemRequestDTO generateClaimItemRequestDTO(ClaimItem claimItem) {
        ClaimItemRequestDTO claimItemRequestDTO = new ClaimItemRequestDTO();
        claimItemRequestDTO.setQuantity(claimItem.getQuantity());
        claimItemRequestDTO.setFulfillmentGroupItemId(claimItem.getFulfillmentGroupItem().getId());
        return claimItemRequestDTO;
    }

}
