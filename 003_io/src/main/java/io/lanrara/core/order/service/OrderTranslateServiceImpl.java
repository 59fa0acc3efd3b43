/*
 * Converts placed orders into screen DTOs, either one at a time or as a filtered and paged list.
 * getTranslatedOrders builds a JPA criteria query and passes each result to translatePlacedOrder
 * without items. translatePlacedOrder swaps a detached order for its managed copy, copies the
 * header fields, and can flatten fulfillment group items into rows whose claimed quantity comes
 * from the claim service. Both methods run in read-only transactions on the named transaction
 * manager, so the lookup and the association reads happen inside one transaction. Every money
 * value passes through amount, which turns null into zero.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.PlacedOrderImpl;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;
import io.lanrara.core.order.service.dto.PlacedOrderItemDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.OrderItem;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmOrderTranslateService")
public class OrderTranslateServiceImpl implements OrderTranslateService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public PlacedOrderDTO translatePlacedOrder(PlacedOrder order, boolean withItems) {
        if (order == null) {
            return null;
        }
        // An order that has an id but is not managed by the entity manager is replaced by the
        // managed instance, so its fulfillment groups can be navigated. If find returns null, the
        // given object is used as it is. Orders with no id skip the lookup.
        if (order.getId() != null && !em.contains(order)) {
            PlacedOrder managed = em.find(PlacedOrderImpl.class, order.getId());
            order = managed == null ? order : managed;
        }
        PlacedOrderDTO dto = new PlacedOrderDTO();
        dto.setId(order.getId());
        dto.setOrderNumber(order.getOrderNumber());
        dto.setPlacedOrderType(order.getPlacedOrderType());
        dto.setStatus(order.getStatus());
        dto.setSubmitDate(order.getSubmitDate());
        dto.setName(order.getName());
        dto.setEmailAddress(order.getEmailAddress());
        dto.setPhoneNumber(order.getPhoneNumber());
        dto.setSubTotal(amount(order.getSubTotal()));
        dto.setTotal(amount(order.getTotal()));
        // Items are filled only when withItems is true. Otherwise the DTO keeps its default empty
        // list.
        if (withItems && order.getFulfillmentGroups() != null) {
            List<PlacedOrderItemDTO> items = new ArrayList<>();
            for (FulfillmentGroup fulfillmentGroup : order.getFulfillmentGroups()) {
                if (fulfillmentGroup.getFulfillmentGroupItems() == null) {
                    continue;
                }
                // The group status is read once per group and shared by all of that group's rows.
                // It is null when the group has no status.
                String status = fulfillmentGroup.getStatus() == null ? null : fulfillmentGroup.getStatus().getType();
                for (FulfillmentGroupItem item : fulfillmentGroup.getFulfillmentGroupItems()) {
                    OrderItem orderItem = item.getOrderItem();
                    // A missing order item gives a null id and name and a price of zero. The
                    // claimed quantity is fetched per fulfillment group item id, so each row costs
                    // one claim service call.
                    items.add(new PlacedOrderItemDTO(
                            item.getId(),
                            orderItem == null ? null : orderItem.getId(),
                            orderItem == null ? null : orderItem.getName(),
                            item.getQuantity(),
                            orderItem == null ? BigDecimal.ZERO : amount(orderItem.getPrice()),
                            status,
                            claimService.getClaimedQuantity(item.getId())));
                }
            }
            dto.setItems(items);
        }
        return dto;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public List<PlacedOrderDTO> getTranslatedOrders(OrderSearchForm searchForm) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<PlacedOrder> criteria = builder.createQuery(PlacedOrder.class);
        Root<PlacedOrderImpl> root = criteria.from(PlacedOrderImpl.class);
        criteria.select(root);
        List<Predicate> restrictions = new ArrayList<>();
        // Orders without an order number are always excluded. The customer restriction is added
        // only when the form carries a customer.
        restrictions.add(builder.isNotNull(root.get("orderNumber")));
        if (searchForm != null && searchForm.getCustomer() != null) {
            restrictions.add(builder.equal(root.get("customer"), searchForm.getCustomer()));
        }
        criteria.where(restrictions.toArray(new Predicate[0]));
        // Orders are listed newest submit date first. Descending id breaks ties, so pages do not
        // overlap or skip orders that share a date.
        criteria.orderBy(builder.desc(root.get("submitDate")), builder.desc(root.get("id")));

        TypedQuery<PlacedOrder> query = em.createQuery(criteria);
        // With no form or no paging, every matching order is returned. For example, an offset of
        // 20 with a page size of 10 returns rows 21 to 30.
        if (searchForm != null && searchForm.getPaging() != null) {
            query.setFirstResult(searchForm.getPaging().getOffset());
            query.setMaxResults(searchForm.getPaging().getPageSize());
        }
        List<PlacedOrderDTO> orders = new ArrayList<>();
        for (PlacedOrder order : query.getResultList()) {
            // List rows are built without items, which avoids a claim service call for every item.
            orders.add(translatePlacedOrder(order, false));
        }
        return orders;
    }

    /**
     * A null Money or a null amount becomes zero, so DTO prices and totals built here are never
     * null.
     */
    protected BigDecimal amount(Money money) {
        return money == null || money.getAmount() == null ? BigDecimal.ZERO : money.getAmount();
    }
}
