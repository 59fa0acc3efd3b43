/*
 * Runs one workflow step on a fulfillment group for the admin. The group is looked up, then packed
 * with the workflow type and reference number into a seed for the fulfillment service, and the
 * result is answered as JSON. After the attempt, both the group and its order are queued for cache
 * eviction.
 */
package io.lanrara.admin.web.controller.action;

import io.lanrara.core.fulfillment.service.FulfillmentService;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.common.web.JsonResponse;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.springframework.ui.Model;

public abstract class AdminAbstractFulfillmentActionController extends AdminAbstractActionController {

    @Resource(name = "rcmFulfillmentService")
    protected FulfillmentService fulfillmentService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    public String processFulfillment(HttpServletRequest request, HttpServletResponse response, Model model, Long fulfillmentGroupId, FulfillmentWorkflowType workflowType, String referenceNumber) {
        JsonResponse jsonResponse = new JsonResponse(response);

        FulfillmentGroup fulfillmentGroup = fulfillmentGroupService.findFulfillmentGroupById(fulfillmentGroupId);

        // An unknown id skips both the workflow and the eviction and returns a done response with
        // no error entry.
        if (fulfillmentGroup != null) {
            try {
                fulfillmentService.performFulfillmentProcess(new FulfillmentSeed().withFulfillmentGroup(fulfillmentGroup).withWorkflowType(workflowType).withReferenceNumber(referenceNumber));
            } catch (FulfillmentException e) {
                // Only FulfillmentException becomes an error entry; other exceptions propagate
                // after the finally block.
                this.processActionError(jsonResponse, e.getMessage());
            } finally {
                if (fulfillmentGroup != null) {
                    cacheEvictService.addEvictQueue(FulfillmentGroupImpl.class.getName(), fulfillmentGroupId);
                    // The order is evicted too, by the id of the group's order.
                    cacheEvictService.addEvictQueue(OrderImpl.class.getName(), fulfillmentGroup.getOrder().getId());
                }
            }
        }

        return jsonResponse.done();
    }

}
