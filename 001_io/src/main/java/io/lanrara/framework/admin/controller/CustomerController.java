/*
 * Admin screen for customers that adds three extras to each customer's detail form. These are a
 * login-as-customer action, a reset button on the accumulated orders grid, and an order history
 * grid from a form builder service. The login action links to the acquire-app-auth endpoint with
 * the customer's id and site id, and it appears only for customers tied to a site. The reset
 * button calls this controller's reset-acc-orders endpoint, which recalculates the customer's
 * accumulated orders and answers with a plain text status.
 */
package io.lanrara.framework.admin.controller;

import io.lanrara.core.statistic.service.AccumulatedOrderService;
import io.lanrara.openadmin.web.form.entity.LinkType;
import io.lanrara.openadmin.web.service.CustomerFormBuilderService;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.component.ListGridAction;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller("blAdminCustomerController")
@RequestMapping("/customer")
public class CustomerController extends AdminBasicEntityController {

    public static final String SECTION_KEY = "customer";

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmAccumulatedOrderService")
    protected AccumulatedOrderService accumulatedOrderService;

    @Resource(name = "rcmCustomerFormBuilderService")
    protected CustomerFormBuilderService customerFormBuilderService;

    @Override
    public String[] getSectionCustomCriteria() {
        return new String[]{"CUSTOMER_FILTER_KEY"};
    }

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        }
        return SECTION_KEY;
    }

    @Override
    protected void modifyEntityForm(EntityForm ef, Map<String, String> pathVars) {
        addLoginAsCustomerButton(ef);
        addResetAccumulatedOrderButton(ef);
        addOrderHistories(ef);
    }

    protected void addOrderHistories(EntityForm ef) {
        customerFormBuilderService.createOrderHistoryListGrid(ef);
    }

    @RequestMapping(
            value = "/{id}/{collectionField:.*}/reset-acc-orders",
            method = RequestMethod.GET
    )
    public ResponseEntity<String> resetAccumulatedOrders(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars,
                                                         @PathVariable(value = "id") String id) throws Exception {
        // The id path segment must be numeric or Long.valueOf throws; the collectionField segment
        // is matched but not used here.
        Customer customer = customerService.readCustomerById(Long.valueOf(id));
        if (customer != null) {
            try {
                // A failure here is only logged at info level, and the response below still
                // reports ok with status 200.
                accumulatedOrderService.calculateAccumulatedOrder(customer, null);
            } catch (Exception e) {
                LOG.info("an Error occurred during calculate accumulated order for customer - " + customer.getUsername());
            }
        } else {
            HttpHeaders responseHeaders = new HttpHeaders();
            responseHeaders.add("Content-Type", "text/html; charset=utf-8");
            // An unknown customer gets a 404 whose body is a message key rather than display text.
            return new ResponseEntity<>("platform.message.customer.error.calculate.no.customer", responseHeaders, HttpStatus.NOT_FOUND);
        }

        HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.add("Content-Type", "text/html; charset=utf-8");
        return new ResponseEntity<>("ok", responseHeaders, HttpStatus.OK);
    }

    private void addResetAccumulatedOrderButton(EntityForm ef) {
        // Adds the button only when the form already has an accumulatedOrders grid; its URL
        // postfix matches the tail of the reset endpoint mapping above.
        ListGrid accumulatedOrders = ef.findListGrid("accumulatedOrders");
        if (accumulatedOrders != null) {
            ListGridAction action = new ListGridAction("RESET_ACC_ORDERS")
                    .withDisplayText("CustomerImpl_AccumulatedOrders_Reset")
                    .withIconClass("icon-pencil")
                    .withCustomLink(true)
                    .withAllCapable(true)
                    .withLinkType(LinkType.HIDDEN)
                    .withRefresh(true)
                    .withSingleActionOnly(true)
                    .withUrlOverride("")
                    .withForListGridReadOnly(true)
                    .withUrlPostfix("/reset-acc-orders");
            accumulatedOrders.addToolbarAction(action);
        }
    }

    private void addLoginAsCustomerButton(EntityForm ef) {
        // The form id is parsed as a Long and the customer is read from the service to find its
        // site.
        Customer customer = customerService.readCustomerById(Long.valueOf(ef.getId()));
        if (customer.getSite() != null) {
            // Example: a customer with id 5 on site 2 gets the link
            // /acquire-app-auth?customerId=5&siteId=2, which CrossAppAdminAuthController turns
            // into the walk-through redirect.
            String addSiteParameter = "&siteId=" + customer.getSite().getId();
            ef.addAction(
                    new EntityFormAction("acquire-app-auth")
                            .withButtonClass("acquire-app-auth")
                            .withIconClass("id-card")
                            .withDisplayText("CustomerImpl_LoginAsCustomer")
                            .withCustomLink(true)
                            .withLinkType(LinkType.NEW)
                            .withUrlOverride("/acquire-app-auth?customerId=" + ef.getId() + addSiteParameter));
        }
    }

}
