/*
 * JPA entity holding one site's value for a system property: a required link to the property, the
 * id of the site it applies to, and the value text. SystemPropertyManageServiceImpl finds these
 * rows by property and site id.
 */
package io.lanrara.common.config.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.config.domain.SystemProperty;
import org.dalnovan.common.config.domain.SystemPropertyImpl;

/**
 * JOINED inheritance keeps each subclass's extra columns in its own table, joined to this one by
 * id.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SYSTEM_PROPERTY_VALUE")
@Description(name = "Site system property value", comment = "The value a site gives a SITE-exclusive system property")
public class SystemPropertyValueImpl implements SystemPropertyValue {

    private static final long serialVersionUID = 1L;

    /**
     * The id is assigned through the IdGenerator named SystemPropertyValue; only this class, not
     * the interface, offers a setter.
     */
    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "SystemPropertyValue", columnName = "PROPERTY_VALUE_ID")
    protected Long id;

    /**
     * Because optional is false, every row must reference a property, and ManyToOne loads that
     * property eagerly by default.
     */
    @ManyToOne(targetEntity = SystemPropertyImpl.class, optional = false)
    @JoinColumn(name = "SYSTEM_PROPERTY_ID")
    @IndexField
    @Description(name = "System property")
    protected SystemProperty systemProperty;

    /**
     * Not nullable, so every stored value is tied to one site.
     */
    @Column(name = "SITE_DISC", nullable = false)
    @IndexField
    @Description(name = "Site id", comment = "id of the site the value is for")
    protected Long siteDiscriminator;

    /**
     * Null is allowed in the column, but the manage service deletes the row rather than saving an
     * empty value.
     */
    @Column(name = "PROPERTY_VALUE")
    @Text
    @Description(name = "Value")
    protected String value;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public SystemProperty getSystemProperty() {
        return systemProperty;
    }

    @Override
    public void setSystemProperty(final SystemProperty systemProperty) {
        this.systemProperty = systemProperty;
    }

    @Override
    public Long getSiteDiscriminator() {
        return siteDiscriminator;
    }

    @Override
    public void setSiteDiscriminator(final Long siteDiscriminator) {
        this.siteDiscriminator = siteDiscriminator;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(final String value) {
        this.value = value;
    }
}
