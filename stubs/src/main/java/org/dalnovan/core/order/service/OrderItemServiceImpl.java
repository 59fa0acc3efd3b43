/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.order.service;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemImpl;
import org.springframework.stereotype.Service;

@Service("blOrderItemService")
public class OrderItemServiceImpl implements OrderItemService {

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    @Override
    public OrderItem readOrderItemById(Long orderItemId) {
        return orderItemId == null ? null : em.find(OrderItemImpl.class, orderItemId);
    }

    @Override
    public Integer getOrderItemQuantitiesFromSku(Long skuId) {
        Long sum = em.createQuery("select sum(i.quantity) from " + OrderItemImpl.class.getName() + " i where i.sku.id = :skuId", Long.class)
                .setParameter("skuId", skuId)
                .getSingleResult();
        return sum == null ? 0 : sum.intValue();
    }

    @Override
    public Integer getOrderItemQuantitiesFromProduct(Long productId) {
        Long sum = em.createQuery("select sum(i.quantity) from " + OrderItemImpl.class.getName() + " i join i.sku s"
                        + " left join s.product p left join s.defaultProduct dp where p.id = :productId or dp.id = :productId", Long.class)
                .setParameter("productId", productId)
                .getSingleResult();
        return sum == null ? 0 : sum.intValue();
    }
}
