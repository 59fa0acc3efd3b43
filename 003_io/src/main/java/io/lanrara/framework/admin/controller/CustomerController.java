/*
 * Customizes the admin screens for customer entities. When a customer form is built,
 * modifyEntityForm adds a "login as customer" action and a reset button on the accumulated-orders
 * grid, and appends a grid of customer rank changes. The rank-history grid is built by
 * customerFormBuilderService in two places: in the form (addCustomerRankHistories) and, on its
 * own, through the JSON collection endpoint for paging. The reset button calls
 * resetAccumulatedOrders, which recalculates the customer's accumulated orders and replies with a
 * plain text status.
 */
package io.lanrara.framework.admin.controller;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.lanrara.common.presentation.FieldGroupMetadata;
import io.lanrara.core.statistic.service.AccumulatedOrderService;
import io.lanrara.framework.admin.datatables.dto.DataTablesDTO;
import io.lanrara.openadmin.server.security.service.AdminPermissionContextService;
import io.lanrara.openadmin.web.form.entity.LinkType;
import io.lanrara.openadmin.web.service.CustomerFormBuilderService;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.openadmin.server.security.service.type.PermissionType;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.component.ListGridAction;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.thymeleaf.util.StringUtils;

@Controller("blAdminCustomerController")
@RequestMapping("/customer")
public class CustomerController extends AdminBasicEntityController {

    public static final String SECTION_KEY = "customer";

    /**
     * Defaults to true when the property is not set, so the login-as-customer action is on unless
     * configuration turns it off.
     */
    @Value("${platform.config.admin.customer.use.simulate.customer:true}")
    protected boolean useSimulateCustomer;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmAccumulatedOrderService")
    protected AccumulatedOrderService accumulatedOrderService;

    @Resource(name = "rcmCustomerFormBuilderService")
    protected CustomerFormBuilderService customerFormBuilderService;

    @Resource(name = "rcmAdminPermissionContextService")
    protected AdminPermissionContextService adminPermissionContextService;

    @Override
    public String[] getSectionCustomCriteria() {
        // Extra criteria key sent with this section's list queries.
        return new String[]{"CUSTOMER_FILTER_KEY" };
    }

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // A key resolved from the path variables takes precedence; "customer" is only the fallback
        // when the parent returns null.
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        }
        return SECTION_KEY;
    }

    @Override
    protected void modifyEntityForm(EntityForm ef, Map<String, String> pathVars) {
        // Each helper changes the form in place; the reset button needs the "accumulatedOrders"
        // grid to exist on the form already, and is skipped otherwise.
        addLoginAsCustomerButton(ef);
        addResetAccumulatedOrderButton(ef);
        addOrderHistories(ef);
        addCustomerRankHistories(ef);
    }

    @Override
    public ResponseEntity getCollectionFieldRecordsToJson(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @PathVariable("id") String id, @PathVariable("collectionField") String collectionField, @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        // Only the "customerRankHistories" collection is built here; every other collection field
        // takes the parent's default path unchanged.
        if (!StringUtils.equals(collectionField, "customerRankHistories")) {
            return super.getCollectionFieldRecordsToJson(request, response, model, pathVars, id, collectionField, requestParams);
        }
        // The adjusted parameters are used both for building the grid and for the "currentParams"
        // JSON below, so both see the same paging values.
        requestParams = this.setDataTableParameters(request, model, requestParams, collectionField);

        // Unlike the form version, which passes the form's current URL and no parameters, this
        // call passes no URL but the request parameters.
        ListGrid listGrid = customerFormBuilderService.createCustomerRankHistories(SECTION_KEY, null , id, requestParams);

        model.addAttribute("listGrid", listGrid);
        model.addAttribute("currentParams", new ObjectMapper().writeValueAsString(requestParams));
        this.setModelAttributes(model, SECTION_KEY);


        // The response body comes from whatever "dataTables" entry is in the model after
        // setModelAttributes; if there is none, the reply is an empty 404.
        DataTablesDTO dto =  (DataTablesDTO) model.asMap().get("dataTables");
        if (dto == null) {
            return new ResponseEntity(null, HttpStatus.NOT_FOUND);
        }
        // An error DTO takes its HTTP status from its own error code. For example, an error with
        // status 500 yields a 500 response whose body is still the DTO's text.
        return dto.isError() ? new ResponseEntity(dto.toString(), HttpStatus.valueOf(dto.getError().getStatus())) : new ResponseEntity(dto.toString(), HttpStatus.OK);
    }

    /**
     * 고객등급에 대한 변화를 포함한다
     * @param ef
     */
    protected void addCustomerRankHistories(EntityForm ef) {
        ListGrid listGrid = customerFormBuilderService.createCustomerRankHistories(ef.getSectionKey(), ef.getCurrentUrl(), ef.getId(), null);
        if (listGrid != null) {
            // The grid is placed in the "Group_CustomerRank" group with order 1500, on the
            // "Tab_General" tab with order 100; nothing is added when the builder returns null.
            ef.addListGrid(listGrid, new FieldGroupMetadata("Group_CustomerRank", 1500), "Tab_General", 100);
        }
    }

    /**
     * Implement it to show the order histories for this customer
     * @param ef
     */
    protected void addOrderHistories(EntityForm ef) {}

    /**
     * 누적 주문정보를 재계산한다.
     * @param request
     * @param response
     * @param model
     * @param pathVars
     * @param id
     * @return
     * @throws Exception
     */
    @RequestMapping(
            value = "/{id}/{collectionField:.*}/reset-acc-orders",
            method = {RequestMethod.GET})
    public ResponseEntity<String> resetAccumulatedOrders(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @PathVariable("id") String id)
            throws Exception {
        // Long.valueOf throws NumberFormatException for a non-numeric id, before any lookup.
        Customer customer = customerService.readCustomerById(Long.valueOf(id));
        if (customer != null) {
            try {
                // The second argument is passed as true for a full recalculation request from the
                // admin.
                accumulatedOrderService.calculateAccumulatedOrders(customer, true);
            } catch (Exception e) {
                // A failed recalculation is only logged at info level; the client still receives
                // "ok" with status 200.
                LOG.info("an Error occurred during calculate accumulated order for customer - " + customer.getUsername());
            }
            HttpHeaders responseHeaders = new HttpHeaders();
            responseHeaders.add("Content-Type", "text/html; charset=utf-8");
            return new ResponseEntity("ok", responseHeaders, HttpStatus.OK);
        } else {
            HttpHeaders responseHeaders = new HttpHeaders();
            responseHeaders.add("Content-Type", "text/html; charset=utf-8");
            // The body is a message key, not display text, returned with 404 when no customer has
            // this id.
            return new ResponseEntity("platform.message.customer.error.calculate.no.customer", responseHeaders, HttpStatus.NOT_FOUND);
        }
    }

    /**
     * 누적 주문 정보를 다시 계산할 수 있는 방법을 제공해준다.
     * @param ef
     */
    private void addResetAccumulatedOrderButton(EntityForm ef) {
        ListGrid accumulatedOrders = ef.findListGrid("accumulatedOrders");
        if (accumulatedOrders != null) {
            // The HIDDEN link type and the "/reset-acc-orders" postfix route the click to
            // resetAccumulatedOrders; single-action-only and read-only-grid settings let it show
            // even when the grid cannot be edited.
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

    /**
     * 2가지 모두 만족할 때 버튼 추가
     * 1. useSimulateCustomer 가 true 일 때
     * 2. Customer 에 대해 ALL, CREATE, UPDATE 에 권한이 있는 경우
     * @param ef
     */
    private void addLoginAsCustomerButton(EntityForm ef) {
        if (this.useSimulateCustomer) {
            // The permission check runs against the Customer entity's class name.
            boolean hasPermissions = adminPermissionContextService.validateHasPermissions(Customer.class.getName(), PermissionType.ALL, PermissionType.CREATE, PermissionType.UPDATE);
            if (hasPermissions) {
                // 고객의 사이트가 있을 때 siteId 파라메터 추가
                Customer customer = customerService.readCustomerById(Long.valueOf(ef.getId()));
                if (customer.getSite() != null) {
                    // For example, customer 42 with site 7 produces the link
                    // "/acquire-app-auth?customerId=42&siteId=7". Customers without a site get no
                    // button at all.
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
    }
}
