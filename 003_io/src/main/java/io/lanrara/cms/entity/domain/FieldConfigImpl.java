/*
 * JPA entity for one field definition of a custom entity. It belongs to one custom entity, whose
 * fieldConfigs list it joins, and carries the field's type, order, required flag, optional
 * referenced entity class and choice list, plus hint, help and tooltip text. Defaults make a new
 * instance a non-required STRING field at order 0.
 */
package io.lanrara.cms.entity.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.enumeration.domain.DataDrivenEnumeration;
import org.dalnovan.common.enumeration.domain.DataDrivenEnumerationImpl;
import org.dalnovan.common.presentation.client.SupportedFieldType;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOM_ENTITY_FIELD_CONFIG")
@Description(name = "맞춤 엔티티 필드 정의", comment = "맞춤 엔티티의 필드 하나의 이름, 유형, 순서, 입력 조건")
public class FieldConfigImpl implements FieldConfig {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "FieldConfig", columnName = "FIELD_CONFIG_ID")
    protected Long id;

    /**
     * Must be set before the config is saved, since the column is required and this side owns the
     * relation with CustomEntityImpl.fieldConfigs.
     */
    @ManyToOne(targetEntity = CustomEntityImpl.class, optional = false)
    @JoinColumn(name = "CUSTOM_ENTITY_ID")
    @IndexField
    @Description(name = "맞춤 엔티티")
    protected CustomEntity customEntity;

    /**
     * Field values and the config map are keyed by this name, so renaming a field does not carry
     * over values already saved under the old name.
     */
    @Column(name = "NAME", nullable = false)
    @Description(name = "필드 이름")
    protected String name;

    @Column(name = "FRIENDLY_NAME")
    @Description(name = "화면 이름")
    protected String friendlyName;

    /**
     * Stored as the constant's name rather than its ordinal, so reordering the enum does not
     * change saved rows.
     */
    @Column(name = "FIELD_TYPE")
    @Enumerated(EnumType.STRING)
    @Description(name = "필드 유형", comment = "SupportedFieldType")
    protected SupportedFieldType fieldType = SupportedFieldType.STRING;

    /**
     * Starts at 0, and the getter also maps a null column to 0, so ordering done through the
     * getter never sees null.
     */
    @Column(name = "FIELD_ORDER")
    @Description(name = "순서")
    protected Integer fieldOrder = 0;

    /**
     * Starts false, but the setter accepts null and the getter returns it unchanged, so null can
     * come back.
     */
    @Column(name = "REQUIRED_FLAG")
    @Description(name = "필수 여부")
    protected Boolean requiredFlag = false;

    /**
     * Holds an entity class name; when blank, the service shows this field's stored value as is.
     */
    @Column(name = "ADDITIONAL_FOREIGN_KEY_CLASS")
    @Description(name = "참조 엔티티 클래스", comment = "ADDITIONAL_FOREIGN_KEY 필드가 가리키는 엔티티")
    protected String additionalForeignKeyClass;

    /**
     * Optional reference to a choice list; null for fields without fixed choices.
     */
    @ManyToOne(targetEntity = DataDrivenEnumerationImpl.class)
    @JoinColumn(name = "ENUM_ID")
    @Description(name = "선택지", comment = "선택 필드의 선택지 (DataDrivenEnumeration)")
    protected DataDrivenEnumeration dataDrivenEnumeration;

    /**
     * Primitive boolean, false on a new instance.
     */
    @Column(name = "LARGE_ENTRY")
    @Description(name = "여러 줄 입력 여부")
    protected boolean largeEntry;

    @Column(name = "HINT")
    protected String hint;

    /**
     * Help and tooltip texts get 1000-character columns; the hint uses the default column length.
     */
    @Column(name = "HELP_TEXT", length = 1000)
    protected String helpText;

    @Column(name = "TOOLTIP", length = 1000)
    protected String tooltip;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public CustomEntity getCustomEntity() {
        return customEntity;
    }

    @Override
    public void setCustomEntity(final CustomEntity customEntity) {
        this.customEntity = customEntity;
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
    public String getFriendlyName() {
        return friendlyName;
    }

    @Override
    public void setFriendlyName(final String friendlyName) {
        this.friendlyName = friendlyName;
    }

    @Override
    public SupportedFieldType getFieldType() {
        return fieldType;
    }

    @Override
    public void setFieldType(final SupportedFieldType fieldType) {
        this.fieldType = fieldType;
    }

    @Override
    public Integer getFieldOrder() {
        // A stored null reads as 0; configs with orders null, 2 and 1 sort to 0, 1, 2 when
        // compared by this getter.
        return fieldOrder == null ? 0 : fieldOrder;
    }

    @Override
    public void setFieldOrder(final Integer fieldOrder) {
        this.fieldOrder = fieldOrder;
    }

    @Override
    public Boolean getRequiredFlag() {
        return requiredFlag;
    }

    @Override
    public void setRequiredFlag(final Boolean requiredFlag) {
        this.requiredFlag = requiredFlag;
    }

    @Override
    public String getAdditionalForeignKeyClass() {
        return additionalForeignKeyClass;
    }

    @Override
    public void setAdditionalForeignKeyClass(final String additionalForeignKeyClass) {
        this.additionalForeignKeyClass = additionalForeignKeyClass;
    }

    @Override
    public DataDrivenEnumeration getDataDrivenEnumeration() {
        return dataDrivenEnumeration;
    }

    @Override
    public void setDataDrivenEnumeration(final DataDrivenEnumeration dataDrivenEnumeration) {
        this.dataDrivenEnumeration = dataDrivenEnumeration;
    }

    @Override
    public boolean isLargeEntry() {
        return largeEntry;
    }

    @Override
    public void setLargeEntry(final boolean largeEntry) {
        this.largeEntry = largeEntry;
    }

    @Override
    public String getHint() {
        return hint;
    }

    @Override
    public void setHint(final String hint) {
        this.hint = hint;
    }

    @Override
    public String getHelpText() {
        return helpText;
    }

    @Override
    public void setHelpText(final String helpText) {
        this.helpText = helpText;
    }

    @Override
    public String getTooltip() {
        return tooltip;
    }

    @Override
    public void setTooltip(final String tooltip) {
        this.tooltip = tooltip;
    }
}
