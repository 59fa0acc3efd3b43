/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.offer.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One use of an offer: by which customer, on which order, when (counted by the offer audit service).
 */
@Entity
@Table(name = "BLC_OFFER_AUDIT")
public class OfferAuditImpl implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "OFFER_AUDIT_ID")
    protected Long id;

    @Column(name = "OFFER_ID", nullable = false)
    protected Long offerId;

    @Column(name = "CUSTOMER_ID")
    protected Long customerId;

    @Column(name = "ORDER_ID")
    protected Long orderId;

    @Column(name = "REDEEMED_DATE")
    protected LocalDateTime redeemedDate;

    public Long getId() {
        return id;
    }
}
