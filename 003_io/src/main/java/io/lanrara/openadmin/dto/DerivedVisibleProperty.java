/*
 * A serializable holder pairing an array of values with an array of property names, plus a field
 * name and a property value. Equality and hashing compare only the two arrays. Each array is first
 * merged into one string with StringUtil.mergeWithSplitCode using "," as the separator, and those
 * merged strings are compared. fieldName and propertyValue play no part, so two instances that
 * differ only in those fields are equal. The constructor sets only the two arrays; the other
 * fields start null until their setters are called.
 */
package io.lanrara.openadmin.dto;

import io.lanrara.common.util.StringUtil;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class DerivedVisibleProperty implements Serializable {
    private String fieldName;
    private String[] value;
    private String[] propertyNames;
    private String propertyValue;

    public DerivedVisibleProperty(String[] value, String[] propertyNames){
        this.propertyNames = propertyNames;
        this.value = value;
    }

    public String getMergedPropertyName(){
        return StringUtil.mergeWithSplitCode(",", propertyNames);
    }

    public String getMergedValue(){
        return  StringUtil.mergeWithSplitCode(",", value);
    }

    @Override
    public boolean equals(Object obj){
        // Passing null or any other type returns false; otherwise the typed overload below does
        // the comparison.
        return obj instanceof DerivedVisibleProperty && equals((DerivedVisibleProperty) obj);
    }

    public boolean equals(DerivedVisibleProperty other){
        // StringUtils.equals treats two null merged strings as equal, so missing arrays match each
        // other.
        return StringUtils.equals(this.getMergedPropertyName(), other.getMergedPropertyName()) && StringUtils.equals(this.getMergedValue(), other.getMergedValue());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same merged strings as equals, so equal instances produce equal hashes; a null
        // merged string adds 0. Each merge is computed twice per call.
        result = prime * result + ((this.getMergedPropertyName() == null) ? 0 : this.getMergedPropertyName().hashCode());
        result = prime * result + ((this.getMergedValue() == null) ? 0 : this.getMergedValue().hashCode());
        return result;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String[] getValue() {
        return value;
    }

    public String[] getPropertyNames() {
        return propertyNames;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setFieldName(final String fieldName) {
        this.fieldName = fieldName;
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
}
