/*
 * Keeps each customer's accumulated order figures up to date step by step.
 * calculateAccumulatedOrders loads or creates the customer's AccumulatedOrder row and can first
 * zero it. It then walks the customer's submitted orders newer than the stored last submit time.
 * For each order it adds one to the count and adds the order total minus its completed refunds to
 * the amount. The newest submit time seen becomes the next starting point, and the row is saved in
 * the same transaction.
 */
package io.lanrara.core.statistic.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.domain.ClaimImpl;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.PlacedOrderImpl;
import io.lanrara.core.statistic.domain.AccumulatedOrder;
import io.lanrara.core.statistic.domain.AccumulatedOrderImpl;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmAccumulatedOrderService")
public class AccumulatedOrderServiceImpl implements AccumulatedOrderService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    @Transactional("rcmTransactionManager")
    public AccumulatedOrder calculateAccumulatedOrders(Customer customer, boolean reset) {
        if (customer == null) {
            return null;
        }
        AccumulatedOrder accumulated = findAccumulatedOrder(customer.getId());
        if (accumulated == null) {
            accumulated = new AccumulatedOrderImpl();
            accumulated.setCustomer(customer);
        }
        // With reset, the stored totals and the cut-off are cleared, so the loop below counts
        // every submitted order from scratch instead of only newer ones.
        if (reset) {
            accumulated.setOrderCount(0);
            accumulated.setOrderAmount(BigDecimal.ZERO);
            accumulated.setLastSubmitDate(null);
        }

        LocalDateTime lastSubmitDate = accumulated.getLastSubmitDate();
        int count = accumulated.getOrderCount();
        BigDecimal amount = accumulated.getOrderAmount();
        for (PlacedOrder order : findSubmittedOrders(customer.getId(), lastSubmitDate)) {
            count++;
            // Each order adds its total minus the sum of its completed claim refunds. For example,
            // a stored count of 2 and amount of 50000, plus one order of 30000 with a 10000
            // refund, gives a count of 3 and an amount of 70000.
            amount = amount.add(amount(order.getTotal())).subtract(getCompletedRefundAmount(order.getId()));
            // Orders come sorted by submit date, but the maximum is still taken explicitly, and an
            // order with no submit date leaves the cut-off unchanged.
            if (order.getSubmitDate() != null && (lastSubmitDate == null || order.getSubmitDate().isAfter(lastSubmitDate))) {
                lastSubmitDate = order.getSubmitDate();
            }
        }
        accumulated.setOrderCount(count);
        // A negative total, which happens when refunds exceed order totals, is stored as zero, and
        // the next run continues from that zero.
        accumulated.setOrderAmount(amount.signum() < 0 ? BigDecimal.ZERO : amount);
        accumulated.setLastSubmitDate(lastSubmitDate);
        accumulated.setCalculatedAt(LocalDateTime.now());
        return em.save(accumulated, false);
    }

    protected AccumulatedOrder findAccumulatedOrder(Long customerId) {
        List<AccumulatedOrder> results = em.createQuery("select a from " + AccumulatedOrderImpl.class.getName()
                        + " a where a.customer.id = :customerId", AccumulatedOrder.class)
                .setParameter("customerId", customerId)
                .getResultList();
        // The unique customer column allows at most one row; an empty result means this customer
        // has never been calculated.
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * 고객의 접수된 주문 (after 보다 뒤에 접수된 것만, after 가 없으면 전부)
     */
    protected List<PlacedOrder> findSubmittedOrders(Long customerId, LocalDateTime after) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<PlacedOrder> criteria = builder.createQuery(PlacedOrder.class);
        Root<PlacedOrderImpl> root = criteria.from(PlacedOrderImpl.class);
        criteria.select(root);
        List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(root.get("customer").get("id"), customerId));
        restrictions.add(builder.equal(root.get("status"), OrderStatusType.SUBMITTED.getType()));
        if (after != null) {
            // Only orders strictly after the cut-off are returned, so the order whose submit time
            // was stored last is not counted twice.
            restrictions.add(builder.greaterThan(root.get("submitDate"), after));
        }
        criteria.where(restrictions.toArray(new Predicate[0]));
        criteria.orderBy(builder.asc(root.get("submitDate")));
        return em.createQuery(criteria).getResultList();
    }

    /**
     * 주문의 완료된 클레임(취소, 반품)의 환불 금액 합
     */
    protected BigDecimal getCompletedRefundAmount(Long orderId) {
        BigDecimal refund = em.createQuery("select sum(c.refundAmount) from " + ClaimImpl.class.getName()
                        + " c where c.placedOrder.id = :orderId and c.completedDate is not null", BigDecimal.class)
                .setParameter("orderId", orderId)
                .getSingleResult();
        // In JPQL, sum over no matching claims returns null; that is turned into zero, so orders
        // without claims subtract nothing.
        return refund == null ? BigDecimal.ZERO : refund;
    }

    protected BigDecimal amount(Money money) {
        // A missing Money or amount counts as zero, so an order without a total still raises the
        // count but not the amount.
        return money == null || money.getAmount() == null ? BigDecimal.ZERO : money.getAmount();
    }
}
