/*
 * Backs the order-level cancel and return pages and their JSON actions. The two view methods fill
 * the model with a translated order, or with result false and an error message, and then name a
 * partial template. processClaimRequest looks up the order named in the DTO, passes both to the
 * claim service and turns workflow errors into JSON errors. processEstimateRefund checks the order
 * number, the order and the items before asking the claim service for a simulated refund.
 */
package org.dalnovan.admin.web.controller.action;

import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.web.JsonResponse;
import org.dalnovan.core.order.domain.CheckoutOrder;
import org.dalnovan.core.order.service.ClaimService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.OrderTranslateService;
import org.dalnovan.core.order.service.call.ClaimRequestDTO;
import org.dalnovan.core.order.service.call.EstimateRefundDTO;
import org.dalnovan.core.order.service.dto.CheckoutOrderDTO;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ResponseBody;

public abstract class AdminAbstractOrderActionController extends AdminAbstractActionController {
  /**
   * Both partial templates get a model filled by translateCheckoutOrderDTO.
   */
  private static final String VIEW_CANCEL_REQUEST = "account/partials/orderCancel";
  private static final String VIEW_RETURN_REQUEST = "account/partials/orderReturn";
  /**
   * Read from configuration; it is true when the property is absent.
   */
  @Value("${validate.customer.owned.data:true}")
  protected boolean validateCustomerOwnedData;
  @Autowired
  protected OrderService orderService;
  @Autowired
  protected ClaimService claimService;
  @Autowired
  protected OrderTranslateService orderTranslateService;


  protected String viewClaimCancelRequest(HttpServletRequest request, HttpServletResponse response, Model model, String orderNumber) {
    translateCheckoutOrderDTO(model, orderNumber);
    return VIEW_CANCEL_REQUEST;
  }

  protected String viewClaimReturnRequest(HttpServletRequest request, HttpServletResponse response, Model model, String orderNumber) {
    translateCheckoutOrderDTO(model, orderNumber);
    return VIEW_RETURN_REQUEST;
  }

  @ResponseBody
  protected String processClaimRequest(HttpServletRequest request, HttpServletResponse response, Model model, ClaimRequestDTO claimRequestDTO) {
    JsonResponse jsonResponse = new JsonResponse(response);
    try {
      // The order is looked up before the item check and passed on as found.
      CheckoutOrder order = orderService.findOrderByOrderNumber(claimRequestDTO.getOrderNumber());
      // A request that is neither a cancel-process request nor an entire claim must list at least
      // one item. A null or empty list is rejected before any service call.
      if (!claimRequestDTO.isClaimRequestCancelProcess() && !claimRequestDTO.isEntire() && CollectionUtils.isEmpty(claimRequestDTO.getClaimItems())) {
        return processActionError(jsonResponse, "").done();
      }
      claimService.processingClaimRequest(order, claimRequestDTO);
    } catch (WorkflowException e) {
      // Returns at once with the workflow message as a global error.
      return processActionError(jsonResponse, e.getMessage()).done();
    }
    return jsonResponse.done();
  }

  @ResponseBody
  protected String processEstimateRefund(HttpServletRequest request, HttpServletResponse response, Model model, ClaimRequestDTO claimRequestDTO) {
    JsonResponse jsonResponse = new JsonResponse(response);
    // Checks run in a fixed order, each with its own translated error: first a blank order number,
    // then an unknown order, then missing items unless the claim is entire.
    if (StringUtils.isBlank(claimRequestDTO.getOrderNumber())) {
      return processActionError(jsonResponse, WorkflowErrorType.ORDER_NUMBER_REQUIRED.getTranslatedType()).done();
    }
    CheckoutOrder order = orderService.findOrderByOrderNumber(claimRequestDTO.getOrderNumber());
    if (order == null) {
      return processActionError(jsonResponse, WorkflowErrorType.NO_ORDER.getTranslatedType()).done();
    }
    if (!claimRequestDTO.isEntire() && CollectionUtils.isEmpty(claimRequestDTO.getClaimItems())) {
      return processActionError(jsonResponse, WorkflowErrorType.NO_REQUEST_CLAIM_ITEM.getTranslatedType()).done();
    }
    // Only a simulation is requested. The result is returned under the key estimate.
    EstimateRefundDTO estimate = claimService.simulateRefundAmount(order, claimRequestDTO);
    return jsonResponse.with("estimate", estimate).done();
  }

  /**
   * Sets either order, or both result and errorMsg, so the view can tell the cases apart by which
   * attributes are present. A blank number gives ORDER_NUMBER_REQUIRED and an unknown one gives
   * NO_ORDER.
   */
  private void translateCheckoutOrderDTO(Model model, String orderNumber) {
    if (StringUtils.isNotBlank(orderNumber)) {
      CheckoutOrder order = orderService.findOrderByOrderNumber(orderNumber);
      if (order != null) {
        CheckoutOrderDTO checkoutOrderDTO = orderTranslateService.translate(order);
        model.addAttribute("order", checkoutOrderDTO);
      } else {
        model.addAttribute("result", "false");
        model.addAttribute("errorMsg", WorkflowErrorType.NO_ORDER.getTranslatedType());
      }
    } else {
      model.addAttribute("result", "false");
      model.addAttribute("errorMsg", WorkflowErrorType.ORDER_NUMBER_REQUIRED.getTranslatedType());
    }
  }
}
