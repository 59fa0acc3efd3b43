/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.offer.domain;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "BLC_OFFER")
public class OfferImpl implements Offer {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "OFFER_ID")
    protected Long id;

    @Column(name = "OFFER_NAME", nullable = false)
    protected String name;

    /** OfferType */
    @Column(name = "OFFER_TYPE")
    protected String type;

    /** OfferDiscountType */
    @Column(name = "OFFER_DISCOUNT_TYPE")
    protected String discountType;

    @Column(name = "OFFER_VALUE", precision = 19, scale = 5)
    protected BigDecimal value;

    @Column(name = "AVAILABLE_AT")
    protected LocalDateTime availableAt;

    @Column(name = "AVAILABLE_UNTIL")
    protected LocalDateTime availableUntil;

    /** an offer the system applies by itself, never assigned by hand */
    @Column(name = "AUTOMATICALLY_ADDED")
    protected Boolean automaticallyAdded = Boolean.FALSE;

    /** an offer in use; the lookup of an assignable offer leaves out the others */
    @Column(name = "ACTIVE")
    protected Boolean active = Boolean.TRUE;

    /** the snapshots of the offer's terms, removed with it */
    @OneToMany(mappedBy = "offer", targetEntity = OfferInfoImpl.class, cascade = CascadeType.REMOVE)
    protected List<OfferInfo> offerInfos = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    @Override
    public void setAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
    }

    @Override
    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    @Override
    public void setAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
    }

    public String getType() {
        return type;
    }

    public String getDiscountType() {
        return discountType;
    }

    public BigDecimal getValue() {
        return value;
    }
}
