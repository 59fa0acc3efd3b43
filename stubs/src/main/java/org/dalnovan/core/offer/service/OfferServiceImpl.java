/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.offer.service;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferImpl;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("blOfferService")
public class OfferServiceImpl implements OfferService {

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    @Override
    public Offer findOfferById(Long offerId) {
        return offerId == null ? null : em.find(OfferImpl.class, offerId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public OfferInfo saveOfferInfo(OfferInfo offerInfo) {
        if (offerInfo.getId() == null) {
            em.persist(offerInfo);
            return offerInfo;
        }
        return em.merge(offerInfo);
    }
}
