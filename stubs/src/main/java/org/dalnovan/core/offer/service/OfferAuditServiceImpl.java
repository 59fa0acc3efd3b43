/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.offer.service;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.dalnovan.core.offer.domain.OfferAuditImpl;
import org.springframework.stereotype.Service;

@Service("blOfferAuditService")
public class OfferAuditServiceImpl implements OfferAuditService {

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    @Override
    public Long countUsesByCustomer(Long customerId, Long offerId) {
        String jpql = "select count(a) from " + OfferAuditImpl.class.getName() + " a where a.offerId = :offerId"
                + (customerId == null ? "" : " and a.customerId = :customerId");
        TypedQuery<Long> query = em.createQuery(jpql, Long.class).setParameter("offerId", offerId);
        if (customerId != null) {
            query.setParameter("customerId", customerId);
        }
        Long count = query.getSingleResult();
        return count == null ? 0L : count;
    }
}
