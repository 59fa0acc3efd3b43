/*
 * JPA entity behind CustomerOffer, stored in T_CUSTOMER_OFFER with joined inheritance, so
 * subclasses add their own tables keyed by the same ID. CustomerOfferServiceImpl builds instances
 * when an offer is granted, filling in the customer, the offer, the grant time and the usage
 * window. It later queries these rows by customer, offer, usedAt and availableUntil to decide
 * whether an unused, unexpired copy already exists.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_OFFER")
@Description(name = "고객 특전", comment = "고객에게 지급된 특전")
public class CustomerOfferImpl implements CustomerOffer {

    private static final long serialVersionUID = 1L;

    /**
     * Key assigned through the platform's IdGenerator annotation under the name CustomerOffer;
     * setId is the only setter not declared on the interface.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerOffer", columnName = "CUSTOMER_OFFER_ID")
    protected Long id;

    /**
     * Required link (optional = false) to the holder, marked as an index field; the usable-offer
     * lookup filters on this customer's ID.
     */
    @ManyToOne(targetEntity = CustomerImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    @Description(name = "고객")
    protected Customer customer;

    /**
     * Required link to the granted offer, whose duration type and period set availableAt and
     * availableUntil when the grant is created.
     */
    @ManyToOne(targetEntity = AssignableOfferImpl.class, optional = false)
    @JoinColumn(name = "ASSIGNABLE_OFFER_ID")
    @IndexField
    @Description(name = "특전")
    protected AssignableOffer assignableOffer;

    @Column(name = "ASSIGNED_AT")
    @Description(name = "지급 일시")
    protected LocalDateTime assignedAt;

    @Column(name = "AVAILABLE_AT")
    @Description(name = "사용 시작 일시")
    protected LocalDateTime availableAt;

    /**
     * Null means no end; otherwise the grant stops counting as usable once this is no longer after
     * the current time.
     */
    @Column(name = "AVAILABLE_UNTIL")
    @Description(name = "사용 끝 일시")
    protected LocalDateTime availableUntil;

    /**
     * Null means unused: the usable-offer lookup matches only rows where this is null, so setting
     * it takes the grant out of the duplicate check.
     */
    @Column(name = "USED_AT")
    @Description(name = "사용 일시")
    protected LocalDateTime usedAt;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public AssignableOffer getAssignableOffer() {
        return assignableOffer;
    }

    @Override
    public void setAssignableOffer(AssignableOffer assignableOffer) {
        this.assignableOffer = assignableOffer;
    }

    @Override
    public LocalDateTime getAssignedAt() {
        return assignedAt;
    }

    @Override
    public void setAssignedAt(LocalDateTime assignedAt) {
        this.assignedAt = assignedAt;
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

    @Override
    public LocalDateTime getUsedAt() {
        return usedAt;
    }

    @Override
    public void setUsedAt(LocalDateTime usedAt) {
        this.usedAt = usedAt;
    }
}
