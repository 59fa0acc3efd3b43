/*
 * Builds admin list-grid pieces for a customer record by delegating to the injected form builder,
 * order and order-translation services. createCustomerRankHistories asks the form builder for the
 * customer's rank-history collection grid. It then strips the grid's row and toolbar actions,
 * marks it inline and points its collection URL at a data-tables path. createOrderHistoryListGrid
 * counts the customer's checkout orders, sets up paging from the current request and requests
 * translated orders, then returns the form it was given.
 */
package io.lanrara.openadmin.web.service;

import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.crm.rank.domain.CustomerRankHistory;
import io.lanrara.crm.rank.domain.CustomerRankHistoryImpl;
import io.lanrara.crm.rank.service.CustomerRankService;
import io.lanrara.framework.admin.datatables.service.DataTablesUtil;

import java.util.ArrayList;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.SortDirection;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.service.FormBuilderService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.stereotype.Service;
import org.springframework.util.MultiValueMap;

@Service("rcmCustomerFormBuilderService")
public class CustomerFormBuilderServiceImpl implements CustomerFormBuilderService {

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;

    @Resource(name = "rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name ="blFormBuilderService")
    protected FormBuilderService formService;


    @Override
    public ListGrid createCustomerRankHistories(String sectionKey, String requestUrl, String id, MultiValueMap<String, String> requestParams) {
        // Restricts the rank-history collection to rows whose customer property matches the given
        // id.
        FilterAndSortCriteria fascFilter = new FilterAndSortCriteria("customer", id);
        // Sorts by id descending with no filter values, so the highest id comes first.
        FilterAndSortCriteria fasc = new FilterAndSortCriteria("id", new ArrayList<>(), SortDirection.DESCENDING);
        // The criteria list carries both the sort and the customer filter; the later arguments
        // name the collection property, the owning class, the element interface and its
        // implementation.
        ListGrid listGrid = formService.buildCollectionListGrid(sectionKey, id, null, CollectionUtil.list(fasc, fascFilter),"customerRankHistories", Customer.class, CustomerRankHistory.class, CustomerRankHistoryImpl.class, requestParams);
        // A null grid is returned as is, skipping every adjustment below.
        if (listGrid != null) {
            listGrid.removeAllRowActions();
            listGrid.removeAllToolbarActions();
            listGrid.setSubCollectionFieldName("customerRankHistories");
            listGrid.setHeaderFieldNames(DataTablesUtil.getHeaderFields(listGrid));
            listGrid.setListGridType(ListGrid.Type.INLINE);
            // With no request URL the collection URL is left as the form builder set it.
            if (StringUtils.isNotEmpty(requestUrl)) {
                // Keeps everything before the first occurrence of sectionKey, or the whole URL if
                // sectionKey is absent; for example requestUrl "/admin/customer/7", sectionKey
                // "/customer" and id "7" give domain "/admin" and path
                // "/admin/customer/data-tables/7/customerRankHistories".
                String domain = StringUtils.substringBefore(requestUrl, sectionKey);
                String path = domain + sectionKey + "/data-tables" + "/" + id + "/" + listGrid.getSubCollectionFieldName();
                listGrid.setCollectionUrl(path);
            }
            listGrid.setOrder(10000);
        }
        return listGrid;
    }

    @Override
    public EntityForm createOrderHistoryListGrid(EntityForm ef, Customer customer) {
        OrderSearchForm searchForm = new OrderSearchForm();
        searchForm.setCustomer(customer);
        // Paging is built from the request held by the current request context, so this method
        // relies on a request being bound to that context.
        Paging paging = new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest());
        Integer count = orderService.getCheckoutOrdersCount(searchForm);
        // The total count is stored before init() is called.
        paging.setTotalCount(count);
        paging.init();
        searchForm.setPaging(paging);
        orderTranslateService.getTranslatedOrders(searchForm);
        ListGrid listGrid = new ListGrid();

        return ef;
    }


}
