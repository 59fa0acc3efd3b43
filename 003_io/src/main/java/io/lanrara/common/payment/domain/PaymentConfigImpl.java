/*
 * JPA entity holding one payment gateway's settings for a site in T_PAYMENT_CONFIG. Its named
 * settings go in the separate table T_PAYMENT_CONFIG_ATTR, one row per key, joined by
 * PAYMENT_CONFIG_ID. JOINED inheritance lets subclasses add their own tables that share this id.
 * The accessors read and write the fields directly, with no checks.
 */
package io.lanrara.common.payment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKeyColumn;
import javax.persistence.Table;

import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.domain.SiteImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PAYMENT_CONFIG")
@Description(name = "Payment config", comment = "Settings of a payment gateway per site")
public class PaymentConfigImpl implements PaymentConfig {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "PaymentConfig", columnName = "PAYMENT_CONFIG_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "Name")
    protected String name;

    /**
     * The join column is nullable, so a config can be saved with no site.
     */
    @ManyToOne(targetEntity = SiteImpl.class)
    @JoinColumn(name = "SITE_ID")
    @Description(name = "Site")
    protected Site site;

    /**
     * Stores the gateway's type string rather than an object, and may not be null.
     */
    @Column(name = "GATEWAY_TYPE", nullable = false)
    @IndexField
    @Description(name = "Gateway", comment = "PaymentGatewayType type")
    protected String paymentGatewayType;

    /**
     * New configs start active until set otherwise.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "Active")
    protected boolean active = true;

    /**
     * Loaded eagerly with the entity, so the settings are available after the persistence context
     * closes. Keys are unique per config because they are map keys, and values hold up to 2000
     * characters.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "T_PAYMENT_CONFIG_ATTR", joinColumns = @JoinColumn(name = "PAYMENT_CONFIG_ID"))
    @MapKeyColumn(name = "ATTR_KEY")
    @Column(name = "ATTR_VALUE", length = 2000)
    @Description(name = "Attributes", comment = "gateway settings by name")
    protected Map<String, String> attributes = new HashMap<>();

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public Site getSite() {
        return site;
    }

    @Override
    public void setSite(final Site site) {
        this.site = site;
    }

    @Override
    public String getPaymentGatewayType() {
        return paymentGatewayType;
    }

    @Override
    public void setPaymentGatewayType(final String paymentGatewayType) {
        this.paymentGatewayType = paymentGatewayType;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }

    @Override
    public Map<String, String> getAttributes() {
        // Returns the live map, so entries added or removed on a managed entity are written with
        // it.
        return attributes;
    }

    @Override
    public void setAttributes(final Map<String, String> attributes) {
        // Replaces the whole collection; after the next save, the stored entries are those of the
        // new map.
        this.attributes = attributes;
    }
}
