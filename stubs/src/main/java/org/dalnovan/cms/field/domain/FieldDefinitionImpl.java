/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.field.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.enumeration.domain.DataDrivenEnumeration;
import org.dalnovan.common.enumeration.domain.DataDrivenEnumerationImpl;
import org.dalnovan.common.presentation.client.SupportedFieldType;

/**
 * A field definition stored in a field group.
 */
@Entity
@Table(name = "BLC_FLD_DEF")
public class FieldDefinitionImpl implements FieldDefinition, Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "FLD_DEF_ID")
    protected Long id;

    @ManyToOne(targetEntity = FieldGroupImpl.class)
    @JoinColumn(name = "FLD_GROUP_ID")
    protected FieldGroup fieldGroup;

    @Column(name = "NAME", nullable = false)
    protected String name;

    @Column(name = "FRIENDLY_NAME")
    protected String friendlyName;

    @Enumerated(EnumType.STRING)
    @Column(name = "FLD_TYPE")
    protected SupportedFieldType fieldType;

    @Column(name = "FLD_ORDER")
    protected Integer fieldOrder;

    @Column(name = "REQUIRED_FLAG")
    protected Boolean requiredFlag = Boolean.FALSE;

    @Column(name = "LARGE_ENTRY")
    protected Boolean largeEntry = Boolean.FALSE;

    @Column(name = "HINT")
    protected String hint;

    @Column(name = "HELP_TEXT")
    protected String helpText;

    @Column(name = "TOOLTIP")
    protected String tooltip;

    @Column(name = "ADDITIONAL_FOREIGN_KEY_CLASS")
    protected String additionalForeignKeyClass;

    @ManyToOne(targetEntity = DataDrivenEnumerationImpl.class)
    @JoinColumn(name = "ENUM_ID")
    protected DataDrivenEnumeration dataDrivenEnumeration;

    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getFriendlyName() {
        return friendlyName;
    }

    @Override
    public SupportedFieldType getFieldType() {
        return fieldType;
    }

    @Override
    public Integer getFieldOrder() {
        return fieldOrder == null ? 0 : fieldOrder;
    }

    @Override
    public Boolean getRequiredFlag() {
        return requiredFlag;
    }

    @Override
    public boolean isLargeEntry() {
        return Boolean.TRUE.equals(largeEntry);
    }

    @Override
    public String getHint() {
        return hint;
    }

    @Override
    public String getHelpText() {
        return helpText;
    }

    @Override
    public String getTooltip() {
        return tooltip;
    }

    @Override
    public String getAdditionalForeignKeyClass() {
        return additionalForeignKeyClass;
    }

    @Override
    public DataDrivenEnumeration getDataDrivenEnumeration() {
        return dataDrivenEnumeration;
    }
}
