/*
 * Exposes return-claim actions under /return-action as GET endpoints. Each action forwards a claim
 * id and a fixed ClaimProcessorType to processReturn and returns its JSON. Only sendback accepts a
 * reference number, and receive has responsibilityType read from the request by the shared
 * builder. Two more endpoints render modal forms that carry the actionUrl they are given.
 */
package org.dalnovan.admin.web.controller.action;

import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/return-action")
public class AdminClaimReturnActionController extends AdminAbstractClaimActionController {
  protected static final String ACTION_URL = "return-action";


  @GetMapping(value = "/return_approve/{claimId}")
  public String approveReturn(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("claimId") Long claimId) {
    // Passing null makes the DTO take the claim's stored reference number.
    return super.processReturn(request, response, model, claimId, ClaimProcessorType.RETURN_APPROVE, null);
  }

  @GetMapping(value = "/return_sendback/{claimId}")
  public String sendbackReturn(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("claimId") Long claimId, @RequestParam(value = "referenceNumber", required = false) String referenceNumber) {
    // An omitted or blank referenceNumber falls back to the claim's stored one.
    return super.processReturn(request, response, model, claimId, ClaimProcessorType.RETURN_SENDBACK, referenceNumber);
  }

  @GetMapping(value = "/return_receive/{claimId}")
  public String receiveReturn(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("claimId") Long claimId) {
    // No extra parameter is declared here, but generateClaimRequestDTO reads responsibilityType
    // from this same request.
    return super.processReturn(request, response, model, claimId, ClaimProcessorType.RETURN_RECEIVE, null);
  }

  @GetMapping(value = "/return_submit/{claimId}")
  public String submitReturn(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("claimId") Long claimId) {
    return super.processReturn(request, response, model, claimId, ClaimProcessorType.RETURN_SUBMIT, null);
  }

  @GetMapping(value = "/return_request_cancel/{claimId}")
  public String requestCancelReturn(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("claimId") Long claimId) {
    return super.processReturn(request, response, model, claimId, ClaimProcessorType.RETURN_REQUEST_CANCEL, null);
  }

  @GetMapping(value = "/referenceNumberForm")
  public String viewReferenceNumberForm(HttpServletRequest request, HttpServletResponse response, Model model, @RequestParam("actionUrl") String actionUrl) {
    // The actionUrl is put into the model as given. The parameter is required, so Spring rejects a
    // request without it before this method runs.
    model.addAttribute("actionUrl", actionUrl);
    return "modules/referenceNumberModalContainer";
  }

  @GetMapping(value = "/returnReceiveForm")
  public String viewReturnReceiveForm(HttpServletRequest request, HttpServletResponse response, Model model, @RequestParam("actionUrl") String actionUrl) {
    model.addAttribute("actionUrl", actionUrl);
    // Same pattern as the reference number form, but renders the modal used for the receive step.
    return "modules/returnReceiveModalContainer";
  }

}
