/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.search.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "BLC_FIELD")
public class FieldImpl implements Field {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "FIELD_ID")
    protected Long id;

    @Column(name = "ENTITY_TYPE", nullable = false)
    protected String entityType;

    @Column(name = "PROPERTY_NAME", nullable = false)
    protected String propertyName;

    @Column(name = "ABBREVIATION")
    protected String abbreviation;

    @Column(name = "FRIENDLY_NAME")
    protected String friendlyName;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public FieldEntityType getEntityType() {
        return FieldEntityType.getInstance(entityType);
    }

    @Override
    public void setEntityType(FieldEntityType entityType) {
        this.entityType = entityType == null ? null : entityType.getType();
    }

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public String getAbbreviation() {
        return abbreviation;
    }

    @Override
    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    @Override
    public String getFriendlyName() {
        return friendlyName;
    }

    @Override
    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }
}
