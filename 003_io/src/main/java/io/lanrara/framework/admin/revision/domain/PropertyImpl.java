/*
 * JPA entity for table T_REVISION_PROPERTY that stores one property of a revised entity in four
 * text columns: the current value, the original value, and a display form of each. Each row points
 * back to its owning Entity through ENTITY_ID with no cascade, so the Entity has to be saved
 * separately. The dirty flag starts as false and can be read two ways: isDirty turns null into
 * false, while getDirty returns the field as it is.
 */
package io.lanrara.framework.admin.revision.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@javax.persistence.Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVISION_PROPERTY")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Revision.CACHE_REGION)
@Description(
    name = "엔티티 변경 정보 > 엔티티 프로퍼티 값",
    comment = "관리자도구에서 엔티티를 수정할 때 마다 변경된 정보를 저장한다. T_REVISION 으로 시작하는 각 테이블들은 관리자도구를 표시하는 " +
        "OpenAdmin 의 구성 정보들이다."
)
public class PropertyImpl implements Property {

  @Id
  @Description(name = "ID", comment = "시퀀스 ID")
  @IdGenerator(value = "Property", columnName = "PROPERTY_ID")
  protected Long id;

  @Column(name = "PROPERTY_NAME")
  protected String name;

  @Column(name = "PROPERTY_FRIENDLY_NAME")
  protected String friendlyName;

  /**
   * The raw new value, kept as a string whatever the property's real type is. Its display form
   * lives in displayValue.
   */
  @Text
  @Column(name = "PROPERTY_VALUE")
  protected String value;

  /**
   * Set only through setOriginalValue. Nothing in this class keeps it in step with value, so
   * callers fill each of them on their own.
   */
  @Text
  @Column(name = "PROPERTY_ORIGINAL_VALUE")
  protected String originalValue;

  @Text
  @Column(name = "PROPERTY_DISPLAY_VALUE")
  protected String displayValue;

  /**
   * The column name is shortened to PROPERTY_ORI_DISPLAY_VALUE, unlike the other value columns.
   * Keep that name if the field is renamed, or existing data will not map.
   */
  @Text
  @Column(name = "PROPERTY_ORI_DISPLAY_VALUE")
  protected String originalDisplayValue;

  /**
   * No cascade is declared, so saving or removing a Property never saves or removes its Entity.
   */
  @ManyToOne(targetEntity = EntityImpl.class)
  @JoinColumn(name = "ENTITY_ID")
  @IndexField
  protected Entity entity;

  /**
   * Starts as false only on objects created with new. Calling setDirty(null), or loading a null
   * IS_DIRTY column, can still leave it null.
   */
  @Column(name = "IS_DIRTY")
  protected Boolean dirty = false;

  /**
   * Stored as the SupportedFieldType constant's name, so renaming a constant affects rows already
   * saved.
   */
  @Column(name = "SECONDARY_TYPE")
  @Enumerated(EnumType.STRING)
  protected SupportedFieldType secondaryType;

  /**
   * Uses BooleanUtils.toBoolean, so a null field gives false. For example, dirty = null returns
   * false and dirty = TRUE returns true.
   */
  @Override
  public Boolean isDirty() {
    return BooleanUtils.toBoolean(dirty);
  }

  @Override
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
  public String getValue() {
    return value;
  }

  @Override
  public String getOriginalValue() {
    return originalValue;
  }

  @Override
  public String getDisplayValue() {
    return displayValue;
  }

  @Override
  public String getOriginalDisplayValue() {
    return originalDisplayValue;
  }

  @Override
  public Entity getEntity() {
    return entity;
  }

  /**
   * Returns the field as it is, which may be null, unlike isDirty. This method is not part of the
   * Property interface.
   */
  public Boolean getDirty() {
    return dirty;
  }

  @Override
  public SupportedFieldType getSecondaryType() {
    return secondaryType;
  }

  @Override
  public void setId(final Long id) {
    this.id = id;
  }

  @Override
  public void setName(final String name) {
    this.name = name;
  }

  @Override
  public void setFriendlyName(final String friendlyName) {
    this.friendlyName = friendlyName;
  }

  @Override
  public void setValue(final String value) {
    this.value = value;
  }

  @Override
  public void setOriginalValue(final String originalValue) {
    this.originalValue = originalValue;
  }

  @Override
  public void setDisplayValue(final String displayValue) {
    this.displayValue = displayValue;
  }

  @Override
  public void setOriginalDisplayValue(final String originalDisplayValue) {
    this.originalDisplayValue = originalDisplayValue;
  }

  @Override
  public void setEntity(final Entity entity) {
    this.entity = entity;
  }

  /**
   * Accepts null, and isDirty still reports false in that case.
   */
  @Override
  public void setDirty(final Boolean dirty) {
    this.dirty = dirty;
  }

  @Override
  public void setSecondaryType(final SupportedFieldType secondaryType) {
    this.secondaryType = secondaryType;
  }
}
