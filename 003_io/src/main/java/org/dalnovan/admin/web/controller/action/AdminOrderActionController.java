/*
 * Maps the order action routes under /order-action onto the inherited cancel, return and estimate
 * logic. GET /cancel/{n} and /return/{n} render partial views. A POST to /{claimType} binds
 * request parameters into a ClaimRequestDTO and sets its claim type from the path.
 */
package org.dalnovan.admin.web.controller.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.core.order.service.call.ClaimRequestDTO;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/order-action")
public class AdminOrderActionController extends AdminAbstractOrderActionController {
  protected static final String ACTION_URL = "order-action";

  /**
   * Overrides only to attach the route and widen access to public; the logic is the parent's.
   */
  @Override
  @GetMapping(value = "/cancel/{orderNumber}")
  public String viewClaimCancelRequest(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("orderNumber") String orderNumber) {
    return super.viewClaimCancelRequest(request, response, model, orderNumber);
  }

  @Override
  @GetMapping(value = "/return/{orderNumber}")
  public String viewClaimReturnRequest(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("orderNumber") String orderNumber) {
    return super.viewClaimReturnRequest(request, response, model, orderNumber);
  }

  /**
   * The path segment replaces any claimType bound from the parameters, so POST
   * /order-action/cancel sets the type to cancel whatever the form sent.
   */
  @PostMapping(value = "/{claimType}", produces = "application/json")
  @ResponseBody
  public String processClaimRequest(HttpServletRequest request,
                                    HttpServletResponse response,
                                    Model model,
                                    @PathVariable("claimType") String claimType,
                                    @ModelAttribute ClaimRequestDTO claimRequestDTO) {
    claimRequestDTO.setClaimType(claimType);
    return super.processClaimRequest(request, response, model, claimRequestDTO);
  }

  /**
   * No HTTP method is restricted here. A POST to /estimateRefund reaches this handler rather than
   * /{claimType}, because Spring prefers the literal path over the pattern.
   */
  @RequestMapping("/estimateRefund")
  @ResponseBody
  public String getEstimateRefund(HttpServletRequest request,
                                  HttpServletResponse response,
                                  Model model,
                                  @ModelAttribute ClaimRequestDTO claimRequestDTO) {
    return super.processEstimateRefund(request, response, model, claimRequestDTO);
  }
}
