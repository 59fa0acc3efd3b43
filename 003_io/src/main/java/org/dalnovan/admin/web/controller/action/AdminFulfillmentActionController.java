/*
 * Exposes fulfillment workflow steps under /fulfillment-action as GET endpoints keyed by
 * fulfillment group id. Each handler picks one FulfillmentWorkflowType and delegates to
 * processFulfillment, whose JSON carries errors only when the workflow throws. Only the fulfilled
 * and delivered steps accept a reference number; the others pass null. The referenceNumberForm
 * endpoint renders the shared modal with its actionUrl.
 */
package org.dalnovan.admin.web.controller.action;

import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/fulfillment-action")
public class AdminFulfillmentActionController extends AdminAbstractFulfillmentActionController {
  protected static final String ACTION_URL = "fulfillment-action";

  /**
   * Paths name the resulting state while the workflow type names the step. For example,
   * /requested/{id} runs REQUEST, /rejected/{id} runs REJECT and /processing/{id} runs APPROVE.
   */
  @GetMapping(value = "/requested/{fulfillmentGroupId}")
  public String requestFulfillment(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("fulfillmentGroupId") Long fulfillmentGroupId) {
    return super.processFulfillment(request, response, model, fulfillmentGroupId, FulfillmentWorkflowType.REQUEST, null);
  }

  @GetMapping(value = "/rejected/{fulfillmentGroupId}")
  public String rejectFulfillment(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("fulfillmentGroupId") Long fulfillmentGroupId) {
    return super.processFulfillment(request, response, model, fulfillmentGroupId, FulfillmentWorkflowType.REJECT, null);
  }

  @GetMapping(value = "/processing/{fulfillmentGroupId}")
  public String approveFulfillment(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("fulfillmentGroupId") Long fulfillmentGroupId) {
    return super.processFulfillment(request, response, model, fulfillmentGroupId, FulfillmentWorkflowType.APPROVE, null);
  }

  /**
   * Renders the same template as the return controller's reference number form, with the caller's
   * actionUrl in the model. A missing actionUrl is rejected by Spring.
   */
  @GetMapping(value = "/referenceNumberForm")
  public String viewReferenceNumberForm(HttpServletRequest request, HttpServletResponse response, Model model, @RequestParam("actionUrl") String actionUrl) {
    model.addAttribute("actionUrl", actionUrl);
    return "modules/referenceNumberModalContainer";
  }

  /**
   * referenceNumber is optional; when it is absent the seed receives null.
   */
  @GetMapping(value = "/fulfilled/{fulfillmentGroupId}")
  public String fulfillFulfillment(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("fulfillmentGroupId") Long fulfillmentGroupId, @RequestParam(value = "referenceNumber", required = false) String referenceNumber) {
    return super.processFulfillment(request, response, model, fulfillmentGroupId, FulfillmentWorkflowType.FULFILL, referenceNumber);
  }

  /**
   * Runs the DELIVERY step and takes an optional reference number, as the fulfilled step does.
   */
  @GetMapping(value = "/delivered/{fulfillmentGroupId}")
  public String deliveryFulfillment(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("fulfillmentGroupId") Long fulfillmentGroupId, @RequestParam(value = "referenceNumber", required = false) String referenceNumber) {
    return super.processFulfillment(request, response, model, fulfillmentGroupId, FulfillmentWorkflowType.DELIVERY, referenceNumber);
  }

  /**
   * Cancel, revert and complete take only the group id.
   */
  @GetMapping(value = "/cancelled/{fulfillmentGroupId}")
  public String cancelFulfillment(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("fulfillmentGroupId") Long fulfillmentGroupId) {
    return super.processFulfillment(request, response, model, fulfillmentGroupId, FulfillmentWorkflowType.CANCEL, null);
  }

  /**
   * This controller makes no state check; whether a revert goes through is left to the fulfillment
   * service.
   */
  @GetMapping(value = "/revert/{fulfillmentGroupId}")
  public String revertFulfillment(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("fulfillmentGroupId") Long fulfillmentGroupId) {
    return super.processFulfillment(request, response, model, fulfillmentGroupId, FulfillmentWorkflowType.REVERT, null);
  }

  @GetMapping(value = "/completed/{fulfillmentGroupId}")
  public String completeFulfillment(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("fulfillmentGroupId") Long fulfillmentGroupId) {
    return super.processFulfillment(request, response, model, fulfillmentGroupId, FulfillmentWorkflowType.COMPLETE, null);
  }

}
