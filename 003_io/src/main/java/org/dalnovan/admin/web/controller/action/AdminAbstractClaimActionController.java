/*
 * Runs admin actions on a return claim and reports the outcome as JSON. A handler passes a claim
 * id and a processor type to processReturn, which loads the claim and its order and builds a
 * ClaimRequestDTO from the stored claim. It then reloads the order and hands the order and the DTO
 * to the claim service. A workflow failure becomes a global error entry rather than an exception,
 * so a rejected step still yields a JSON body.
 */
package org.dalnovan.admin.web.controller.action;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.web.JsonResponse;
import org.dalnovan.core.order.domain.CheckoutOrder;
import org.dalnovan.core.order.domain.ClaimItem;
import org.dalnovan.core.order.domain.ClaimReturn;
import org.dalnovan.core.order.domain.type.ClaimType;
import org.dalnovan.core.order.domain.type.ResponsibilityType;
import org.dalnovan.core.order.service.ClaimService;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.OrderTranslateService;
import org.dalnovan.core.order.service.call.ClaimItemRequestDTO;
import org.dalnovan.core.order.service.call.ClaimRequestDTO;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.Model;

public abstract class AdminAbstractClaimActionController extends AdminAbstractActionController {
  @Autowired
  protected OrderService orderService;
  @Autowired
  protected OrderTranslateService orderTranslateService;
  @Autowired
  protected ClaimService claimService;
  @Autowired
  protected FulfillmentGroupService fulfillmentGroupService;


  /**
   * The claim id must name a ClaimReturn, because the result of findClaimById is cast to that
   * type.
   */
  protected String processReturn(HttpServletRequest request, HttpServletResponse response, Model model, Long claimId, ClaimProcessorType claimProcessorType, String referenceNumber) {
    JsonResponse jsonResponse = new JsonResponse(response);
    ClaimReturn claim = (ClaimReturn) claimService.findClaimById(claimId);
    CheckoutOrder checkoutOrder = claim.getCheckoutOrder();
    // A claim with no order stops here with a NO_ORDER error, and nothing reaches the claim
    // service.
    if (checkoutOrder == null) {
      return processActionError(jsonResponse, WorkflowErrorType.NO_ORDER.getTranslatedType()).done();
    }
    // The DTO is built before the reload, so its order number is read from the order reached
    // through the claim.
    ClaimRequestDTO claimRequestDTO = generateClaimRequestDTO(request, claim, checkoutOrder, claimProcessorType, referenceNumber);
    try {
      // The service receives the reloaded order, not the instance reached through the claim.
      checkoutOrder = (CheckoutOrder) orderService.reloadOrder(checkoutOrder);
      claimService.processingClaimRequest(checkoutOrder, claimRequestDTO);
    } catch (WorkflowException e) {
      // The error is added without an early return, so success and failure both leave through the
      // done() call below.
      processActionError(jsonResponse, e.getMessage());
    }
    return jsonResponse.done();
  }

  /**
   * Copies the stored claim into a request. The type is always RETURN and entire is set to false.
   * Each claim item becomes one ClaimItemRequestDTO, in the same order.
   */
  protected ClaimRequestDTO generateClaimRequestDTO(HttpServletRequest request, ClaimReturn claim, CheckoutOrder checkoutOrder, ClaimProcessorType claimProcessorType, String referenceNumber) {
    ClaimRequestDTO claimRequestDTO = new ClaimRequestDTO();
    claimRequestDTO.setClaimNumber(claim.getClaimNumber());
    claimRequestDTO.setClaimType(ClaimType.RETURN.getType());
    claimRequestDTO.setOrderNumber(checkoutOrder.getOrderNumber());
    List<ClaimItemRequestDTO> claimItemDTOs = claim.getClaimItems().stream().map(this::generateClaimItemRequestDTO).collect(Collectors.toList());
    claimRequestDTO.setClaimItems(claimItemDTOs);
    claimRequestDTO.setClaimProcessorType(claimProcessorType);
    claimRequestDTO.setEntire(false);
    // A claim without a reason gives a null reason id rather than failing.
    claimRequestDTO.setReasonId(claim.getClaimReason() != null ? claim.getClaimReason().getId() : null);
    claimRequestDTO.setReason(claim.getReason());
    claimRequestDTO.setAddress(claim.getCollectAddress());
    // A non-blank reference number from the caller wins. Null, empty or whitespace falls back to
    // the claim's stored value, so a sendback with referenceNumber set to one space uses the
    // claim's number.
    claimRequestDTO.setReferenceNumber(StringUtils.isNotBlank(referenceNumber) ? referenceNumber : claim.getReferenceNumber());


    // Only the receive step reads responsibilityType from the request, resolving it through
    // EnumTypeUtil with the claim's stored value as the third argument. Every other processor type
    // copies the claim's value unchanged.
    if (claimProcessorType.equals(ClaimProcessorType.RETURN_RECEIVE)) {
      claimRequestDTO.setResponsibilityType(EnumTypeUtil.getEnumType(ResponsibilityType.class, request.getParameter("responsibilityType"), claim.getResponsibilityType()));
    } else {
      claimRequestDTO.setResponsibilityType(claim.getResponsibilityType());
    }
    return claimRequestDTO;
  }

  /**
   * Maps one claim item to its quantity and the id of its order item, so each claim item needs a
   * non-null order item.
   */
  protected ClaimItemRequestDTO generateClaimItemRequestDTO(ClaimItem claimItem) {
    ClaimItemRequestDTO claimItemRequestDTO = new ClaimItemRequestDTO();
    claimItemRequestDTO.setQuantity(claimItem.getQuantity());
    claimItemRequestDTO.setOrderItemId(claimItem.getOrderItem().getId());

    return claimItemRequestDTO;
  }

}
