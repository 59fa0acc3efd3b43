/*
 * Prepares order history for a customer's admin form. It loads the customer named by the form's
 * id, counts that customer's checkout orders, builds paging from the current request and asks the
 * translate service for the orders. The form passed in is the object returned.
 */
package io.lanrara.openadmin.web.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.OrderSearchForm;

import javax.annotation.Resource;

import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.stereotype.Service;

@Service("rcmCustomerFormBuilderService")
public class CustomerFormBuilderServiceImpl implements CustomerFormBuilderService {

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public EntityForm createOrderHistoryListGrid(EntityForm ef) {
        // The form id must be a numeric string, or Long.valueOf throws NumberFormatException.
        Customer customer = customerService.readCustomerById(Long.valueOf(ef.getId()));
        OrderSearchForm searchForm = new OrderSearchForm();
        searchForm.setCustomer(customer);

        Paging paging = new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest());
        Integer count = orderService.getCheckoutOrdersCount(searchForm);
        // The total count is set before init(), so paging is initialised knowing how many orders
        // there are.
        paging.setTotalCount(count);
        paging.init();
        searchForm.setPaging(paging);

        orderTranslateService.getTranslatedOrders(searchForm);

        new ListGrid();

        return ef;
    }
}
