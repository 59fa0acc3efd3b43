/*
 * Serializable holder for two string arrays, values and property names, plus an optional single
 * property value, with value-based equality. getMergedValue delegates to StringUtil with "," as
 * the separator, while equals and hashCode compare array contents element by element.
 */
package org.dalnovan.openadmin.dto;

import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.util.Arrays;

public class DerivedVisibleProperty implements Serializable {
  private String[] value;
  private String[] propertyNames;
  private String propertyValue;

  /**
   * Stores the given arrays themselves rather than copies, so later changes by the caller show
   * through; propertyValue stays null until its setter runs.
   */
  public DerivedVisibleProperty(String[] value, String[] propertyNames) {
    this.propertyNames = propertyNames;
    this.value = value;
  }

  public String getMergedValue() {
    return StringUtil.mergeWithSplitCode(",", value);
  }

  public String[] getValue() {
    return this.value;
  }

  public String[] getPropertyNames() {
    return this.propertyNames;
  }

  public String getPropertyValue() {
    return this.propertyValue;
  }

  public void setValue(final String[] value) {
    this.value = value;
  }

  public void setPropertyNames(final String[] propertyNames) {
    this.propertyNames = propertyNames;
  }

  public void setPropertyValue(final String propertyValue) {
    this.propertyValue = propertyValue;
  }

  @Override
  public boolean equals(final Object o) {
    if (o == this) return true;
    if (!(o instanceof DerivedVisibleProperty)) return false;
    final DerivedVisibleProperty other = (DerivedVisibleProperty) o;
    // canEqual lets a subclass that overrides it refuse equality with a plain instance, which
    // keeps equals symmetric.
    if (!other.canEqual((Object) this)) return false;
    if (!Arrays.deepEquals(this.getValue(), other.getValue())) return false;
    if (!Arrays.deepEquals(this.getPropertyNames(), other.getPropertyNames())) return false;
    final Object this$propertyValue = this.getPropertyValue();
    final Object other$propertyValue = other.getPropertyValue();
    if (this$propertyValue == null ? other$propertyValue != null : !this$propertyValue.equals(other$propertyValue))
      return false;
    return true;
  }

  protected boolean canEqual(final Object other) {
    return other instanceof DerivedVisibleProperty;
  }

  @Override
  public int hashCode() {
    final int PRIME = 59;
    int result = 1;
    // deepHashCode mirrors the deepEquals checks in equals, so objects with equal contents get
    // equal hashes.
    result = result * PRIME + Arrays.deepHashCode(this.getValue());
    result = result * PRIME + Arrays.deepHashCode(this.getPropertyNames());
    final Object $propertyValue = this.getPropertyValue();
    // A null propertyValue contributes the constant 43.
    result = result * PRIME + ($propertyValue == null ? 43 : $propertyValue.hashCode());
    return result;
  }
}
