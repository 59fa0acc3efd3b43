/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.config.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.dalnovan.common.config.service.type.ExclusiveType;
import org.dalnovan.common.config.service.type.SystemPropertyFieldType;

/**
 * The columns the system properties screen shows by name: name, friendlyName, friendlyGroup, friendlyTab,
 * fieldOrder, groupOrder, tabOrder, value, lobValue, propertyType, exclusiveType, hidden, helpText, hint, tooltip,
 * largeEntry, htmlField.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SYSTEM_PROPERTY")
public class SystemPropertyImpl implements SystemProperty {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SYSTEM_PROPERTY_ID")
    protected Long id;

    @Column(name = "PROPERTY_NAME", nullable = false, unique = true)
    protected String name;

    @Column(name = "FRIENDLY_NAME")
    protected String friendlyName;

    @Column(name = "FRIENDLY_GROUP")
    protected String friendlyGroup;

    @Column(name = "FRIENDLY_TAB")
    protected String friendlyTab;

    @Column(name = "FIELD_ORDER")
    protected Integer fieldOrder;

    @Column(name = "GROUP_ORDER")
    protected Integer groupOrder;

    @Column(name = "TAB_ORDER")
    protected Integer tabOrder;

    @Column(name = "PROPERTY_VALUE")
    protected String value;

    @Lob
    @Column(name = "LOB_VALUE", length = 16777215)
    protected String lobValue;

    @Column(name = "PROPERTY_TYPE")
    protected String propertyType;

    @Column(name = "EXCLUSIVE_TYPE")
    protected String exclusiveType;

    @Column(name = "IS_HIDDEN")
    protected Boolean hidden = false;

    @Column(name = "HELP_TEXT")
    protected String helpText;

    @Column(name = "HINT")
    protected String hint;

    @Column(name = "TOOLTIP")
    protected String tooltip;

    @Column(name = "LARGE_ENTRY")
    protected Boolean largeEntry = false;

    @Column(name = "HTML_FIELD")
    protected Boolean htmlField = false;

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
    public String getFriendlyName() {
        return friendlyName;
    }

    @Override
    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getLobValue() {
        return lobValue;
    }

    @Override
    public void setLobValue(String lobValue) {
        this.lobValue = lobValue;
    }

    @Override
    public SystemPropertyFieldType getPropertyType() {
        if (propertyType == null) {
            return null;
        }
        for (SystemPropertyFieldType type : SystemPropertyFieldType.values()) {
            if (type.getType().equals(propertyType)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public void setPropertyType(SystemPropertyFieldType propertyType) {
        this.propertyType = propertyType == null ? null : propertyType.getType();
    }

    @Override
    public String getExclusiveTypeCode() {
        return exclusiveType;
    }

    @Override
    public void setExclusiveType(ExclusiveType exclusiveType) {
        this.exclusiveType = exclusiveType == null ? null : exclusiveType.getType();
    }

    @Override
    public boolean isHidden() {
        return Boolean.TRUE.equals(hidden);
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof SystemProperty && id != null && id.equals(((SystemProperty) other).getId());
    }

    @Override
    public int hashCode() {
        return SystemProperty.class.hashCode();
    }
}
