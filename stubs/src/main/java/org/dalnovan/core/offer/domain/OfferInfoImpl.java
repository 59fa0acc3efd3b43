/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.offer.domain;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "BLC_OFFER_INFO")
public class OfferInfoImpl implements OfferInfo {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "OFFER_INFO_ID")
    protected Long id;

    @ManyToOne(targetEntity = OfferImpl.class, optional = false)
    @JoinColumn(name = "OFFER_ID")
    protected Offer offer;

    @Column(name = "OFFER_NAME")
    protected String name;

    @Column(name = "OFFER_TYPE")
    protected String type;

    @Column(name = "OFFER_DISCOUNT_TYPE")
    protected String discountType;

    @Column(name = "OFFER_VALUE", precision = 19, scale = 5)
    protected BigDecimal value;

    @Column(name = "AVAILABLE_AT")
    protected LocalDateTime availableAt;

    @Column(name = "AVAILABLE_UNTIL")
    protected LocalDateTime availableUntil;

    @Column(name = "RECORDED_AT", nullable = false)
    protected LocalDateTime recordedAt;

    /**
     * Fills this record from the offer's current terms.
     */
    public OfferInfo build(Offer offer) {
        this.offer = offer;
        this.name = offer.getName();
        this.availableAt = offer.getAvailableAt();
        this.availableUntil = offer.getAvailableUntil();
        if (offer instanceof OfferImpl) {
            OfferImpl impl = (OfferImpl) offer;
            this.type = impl.getType();
            this.discountType = impl.getDiscountType();
            this.value = impl.getValue();
        }
        this.recordedAt = LocalDateTime.now();
        return this;
    }

    @Override
    public Long getId() {
        return id;
    }
}
