/*
 * Admin order actions shared by subclasses. Two views show a cancel or return form for an order,
 * processClaimRequest pushes a claim request through the order management workflow, and
 * processEstimateRefund asks for a simulated refund. The views go through
 * translateCheckoutOrderDTO, which fills the model either with a translated order or with an error
 * flag and message. The JSON methods answer every failure through processActionError.
 */
package io.lanrara.admin.web.controller.action;

import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.CheckoutOrderImpl;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.web.JsonResponse;
import org.dalnovan.core.order.service.OrderService;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ResponseBody;

public abstract class AdminAbstractOrderActionController extends AdminAbstractActionController {

    /**
     * Template names returned by the two view methods.
     */
    private static final String VIEW_CANCEL_REQUEST = "account/partials/orderCancel";
    private static final String VIEW_RETURN_REQUEST = "account/partials/orderReturn";

    /**
     * Defaults to true when the property is not set.
     */
    @Value("${validate.customer.owned.data:true}")
    protected boolean validateCustomerOwnedData;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Resource(name = "rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    /**
     * Returns the cancel template even when the order lookup fails; the template then sees result
     * and errorMsg instead of order.
     */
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
        // The lookup result is not checked here; the finally block guards eviction against a null
        // order.
        PlacedOrder order = orderService.findOrderByOrderNumber(claimRequestDTO.getOrderNumber());

        try {
            // Items are required only when the DTO is neither a request process nor entire. For
            // example, both flags false and a null item list gives an error with an empty message.
            if (!claimRequestDTO.isRequestProcess() && !claimRequestDTO.isEntire() && CollectionUtils.isEmpty(claimRequestDTO.getClaimItems())) {
                // Returning inside try still runs the finally block, so a found order is queued
                // for eviction even on this early error.
                return this.processActionError(jsonResponse, "").done();
            }
            orderManagementService.performClaimProcess(order, claimRequestDTO);
        } catch (WorkflowException e) {
            return this.processActionError(jsonResponse, e.getMessage()).done();
        } finally {
            // Evicts the checkout order whether the workflow succeeded, failed or threw.
            if (order != null) {
                cacheEvictService.addEvictQueue(CheckoutOrderImpl.class.getName(), order.getId());
            }
        }

        return jsonResponse.done();
    }

    @ResponseBody
    protected String processEstimateRefund(HttpServletRequest request, HttpServletResponse response, Model model, ClaimRequestDTO claimRequestDTO) {
        JsonResponse jsonResponse = new JsonResponse(response);

        // Checks run in order: blank number, then unknown order, then a partial request without
        // items, each answered with its own translated error.
        if (StringUtils.isBlank(claimRequestDTO.getOrderNumber())) {
            return this.processActionError(jsonResponse, WorkflowErrorType.ORDER_NUMBER_REQUIRED.getTranslatedType()).done();
        }

        PlacedOrder order = orderService.findOrderByOrderNumber(claimRequestDTO.getOrderNumber());
        if (order == null) {
            return this.processActionError(jsonResponse, WorkflowErrorType.NO_ORDER.getTranslatedType()).done();
        }
        if (!claimRequestDTO.isEntire() && CollectionUtils.isEmpty(claimRequestDTO.getClaimItems())) {
            return this.processActionError(jsonResponse, WorkflowErrorType.NO_REQUEST_CLAIM_ITEM.getTranslatedType()).done();
        }

        // The DTO is wrapped in a ClaimRequest for the simulation; nothing is queued for eviction
        // on this path.
        EstimateRefundDTO estimate = orderManagementService.simulateRefundAmount(order, new ClaimRequest().withClaimRequestDTO(claimRequestDTO));

        return jsonResponse.with("estimate", estimate).done();
    }

    /**
     * A blank number is rejected before any lookup. The model gets either order or the pair
     * result=false and errorMsg, never both.
     */
    private void translateCheckoutOrderDTO(Model model, String orderNumber) {
        if (StringUtils.isNotBlank(orderNumber)) {
            PlacedOrder order = orderService.findOrderByOrderNumber(orderNumber);

            if (order != null) {
                PlacedOrderDTO placedOrderDTO = orderTranslateService.translatePlacedOrder(order, true);
                model.addAttribute("order", placedOrderDTO);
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
