/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.order.service;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("blOrderService")
public class OrderServiceImpl implements OrderService {

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Order> T findOrderById(Long orderId) {
        return orderId == null ? null : (T) em.find(OrderImpl.class, orderId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Order> T findOrderByOrderNumber(String orderNumber) {
        if (orderNumber == null) {
            return null;
        }
        List<Order> orders = em.createQuery("select o from " + OrderImpl.class.getName() + " o where o.orderNumber = :orderNumber order by o.id", Order.class)
                .setParameter("orderNumber", orderNumber)
                .setMaxResults(1)
                .getResultList();
        return orders.isEmpty() ? null : (T) orders.get(0);
    }

    @Override
    public Integer getCheckoutOrdersCount(Object searchForm) {
        Object customer = null;
        if (searchForm != null) {
            BeanWrapper form = new BeanWrapperImpl(searchForm);
            if (form.isReadableProperty("customer")) {
                customer = form.getPropertyValue("customer");
            }
        }
        TypedQuery<Long> query = em.createQuery("select count(o) from " + OrderImpl.class.getName() + " o where o.orderNumber is not null"
                + (customer == null ? "" : " and o.customer = :customer"), Long.class);
        if (customer != null) {
            query.setParameter("customer", customer);
        }
        Long count = query.getSingleResult();
        return count == null ? 0 : count.intValue();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Order reloadOrder(Order order) {
        if (order == null || order.getId() == null) {
            return order;
        }
        if (em.contains(order)) {
            em.refresh(order);
            return order;
        }
        return em.find(OrderImpl.class, order.getId());
    }
}
