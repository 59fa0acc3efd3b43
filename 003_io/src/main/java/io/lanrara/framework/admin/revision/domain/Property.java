/*
 * Contract for one named property captured in a revision record. It keeps the new value and the
 * original value, each in a raw form and a display form. It also holds a friendly name, a dirty
 * flag, a secondary field type and the Entity the property belongs to.
 */
package io.lanrara.framework.admin.revision.domain;

import java.io.Serializable;

import org.dalnovan.common.presentation.client.SupportedFieldType;

public interface Property extends Serializable {

  Long getId();

  void setId(Long id);

  String getName();

  void setName(String name);

  String getFriendlyName();

  void setFriendlyName(String friendlyName);

  String getValue();

  void setValue(String value);

  String getOriginalValue();

  void setOriginalValue(String originalValue);

  String getOriginalDisplayValue();

  void setOriginalDisplayValue(String originalDisplayValue);

  String getDisplayValue();

  void setDisplayValue(String displayValue);

  Entity getEntity();

  void setEntity(Entity entity);

  /**
   * Returns a boxed Boolean. PropertyImpl turns a null flag into false.
   */
  Boolean isDirty();

  void setDirty(Boolean dirty);

  SupportedFieldType getSecondaryType();

  void setSecondaryType(SupportedFieldType secondaryType);
}
