/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.offer.service;

import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferInfo;

public interface OfferService {

    Offer findOfferById(Long offerId);

    OfferInfo saveOfferInfo(OfferInfo offerInfo);
}
