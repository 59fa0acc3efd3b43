/*
 * Finds the code generator setting for a promotion and returns the lowest-ID one when several
 * exist.
 */
package io.lanrara.core.offer.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.offer.domain.OfferCodeGenerator;
import io.lanrara.core.offer.domain.OfferCodeGeneratorImpl;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("rcmOfferCodeGeneratorService")
public class OfferCodeGeneratorServiceImpl implements OfferCodeGeneratorService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public OfferCodeGenerator findOfferCodeGeneratorByOfferId(Long offerId) {
        // A null ID returns null without running the query.
        if (offerId == null) {
            return null;
        }
        List<OfferCodeGenerator> generators = em.createQuery("select g from " + OfferCodeGeneratorImpl.class.getName()
                        + " g where g.offer.id = :offerId order by g.id", OfferCodeGenerator.class)
                .setParameter("offerId", offerId)
                .setMaxResults(1)
                .getResultList();
        return generators.isEmpty() ? null : generators.get(0);
    }
}
