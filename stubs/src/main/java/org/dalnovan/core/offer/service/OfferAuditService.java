/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.offer.service;

public interface OfferAuditService {

    /** how many times the offer was used by this customer (by anyone when customerId is null) */
    Long countUsesByCustomer(Long customerId, Long offerId);
}
