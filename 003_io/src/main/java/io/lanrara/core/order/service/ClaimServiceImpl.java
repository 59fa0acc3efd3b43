/*
 * Spring service for claim lookups, quantity accounting and claim numbering over the platform
 * entity manager. getClaimedQuantity adds up claim item quantities per fulfillment group item,
 * skipping return claims in CANCELLED, and OrderManagementServiceImpl uses it to cap new claims.
 * generateClaimNumber counts the order's claims to pick a sequence, then advances past numbers
 * already in use. Only save declares a transaction; the reads run in whatever transaction the
 * caller has.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimImpl;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimItemImpl;
import io.lanrara.core.order.domain.ClaimReason;
import io.lanrara.core.order.domain.ClaimReasonImpl;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.type.ReturnStatusType;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmClaimService")
public class ClaimServiceImpl implements ClaimService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Claim findClaimById(Long claimId) {
        return claimId == null ? null : em.find(ClaimImpl.class, claimId);
    }

    @Override
    public Claim findClaimByClaimNumber(String claimNumber) {
        // A null or blank number returns null without a query.
        if (StringUtils.isBlank(claimNumber)) {
            return null;
        }
        List<Claim> claims = em.createQuery("select c from " + ClaimImpl.class.getName() + " c where c.claimNumber = :claimNumber", Claim.class)
                .setParameter("claimNumber", claimNumber)
                .getResultList();
        // The column is unique, so at most one row is expected; the first is returned when
        // present.
        return claims.isEmpty() ? null : claims.get(0);
    }

    @Override
    public ClaimItem findClaimItemById(Long claimItemId) {
        return claimItemId == null ? null : em.find(ClaimItemImpl.class, claimItemId);
    }

    @Override
    public ClaimReason findClaimReasonById(Long claimReasonId) {
        return claimReasonId == null ? null : em.find(ClaimReasonImpl.class, claimReasonId);
    }

    @Override
    public int getClaimedQuantity(Long fulfillmentGroupItemId) {
        if (fulfillmentGroupItemId == null) {
            return 0;
        }
        List<ClaimItem> items = em.createQuery("select ci from " + ClaimItemImpl.class.getName() + " ci where ci.fulfillmentGroupItem.id = :id", ClaimItem.class)
                .setParameter("id", fulfillmentGroupItemId)
                .getResultList();
        int quantity = 0;
        for (ClaimItem item : items) {
            Claim claim = item.getClaim();
            // Cancelled returns release their quantity. Cancel claims are plain ClaimImpl with no
            // status, so they are always counted.
            if (claim instanceof ClaimReturn && EnumTypeUtil.equals(((ClaimReturn) claim).getReturnStatusType(), ReturnStatusType.CANCELLED)) {
                continue;
            }
            quantity += item.getQuantity();
        }
        return quantity;
    }

    @Override
    public String generateClaimNumber(PlacedOrder order) {
        // Falls back to the order id when the order number is blank. Example: order number 1001
        // with two earlier claims gives base C1001-, count 2 and sequence 3, so C1001-03.
        String base = "C" + StringUtils.defaultIfBlank(order.getOrderNumber(), String.valueOf(order.getId())) + "-";
        Long count = em.createQuery("select count(c) from " + ClaimImpl.class.getName() + " c where c.placedOrder.id = :orderId", Long.class)
                .setParameter("orderId", order.getId())
                .getSingleResult();
        long sequence = count == null ? 1 : count + 1;
        // leftPad only widens to two digits, so sequence 100 and above is simply longer, as in
        // C1001-100.
        String claimNumber = base + StringUtils.leftPad(String.valueOf(sequence), 2, '0');
        // Steps the sequence past any candidate that another claim already holds.
        while (findClaimByClaimNumber(claimNumber) != null) {
            sequence++;
            claimNumber = base + StringUtils.leftPad(String.valueOf(sequence), 2, '0');
        }
        return claimNumber;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public <T extends Claim> T save(T claim) {
        return em.save(claim, false);
    }
}
