/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.rulebuilder.dto;

import org.dalnovan.common.presentation.client.SupportedFieldType;

/**
 * One field a rule builder offers: its label, the property path the rule tests, the operators and options
 * (names of JavaScript option lists) and its type.
 */
public class FieldData {

    protected String fieldLabel;
    protected String fieldName;
    protected String operators;
    protected String options;
    protected SupportedFieldType fieldType;
    protected boolean skipValidation;

    protected FieldData(Builder builder) {
        this.fieldLabel = builder.fieldLabel;
        this.fieldName = builder.fieldName;
        this.operators = builder.operators;
        this.options = builder.options;
        this.fieldType = builder.fieldType;
        this.skipValidation = builder.skipValidation;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getOperators() {
        return operators;
    }

    public String getOptions() {
        return options;
    }

    public SupportedFieldType getFieldType() {
        return fieldType;
    }

    public boolean getSkipValidation() {
        return skipValidation;
    }

    public static class Builder {

        protected String fieldLabel;
        protected String fieldName;
        protected String operators;
        protected String options;
        protected SupportedFieldType fieldType;
        protected boolean skipValidation;

        public Builder label(String fieldLabel) {
            this.fieldLabel = fieldLabel;
            return this;
        }

        public Builder name(String fieldName) {
            this.fieldName = fieldName;
            return this;
        }

        public Builder operators(String operators) {
            this.operators = operators;
            return this;
        }

        public Builder options(String options) {
            this.options = options;
            return this;
        }

        public Builder type(SupportedFieldType fieldType) {
            this.fieldType = fieldType;
            return this;
        }

        public Builder skipValidation(boolean skipValidation) {
            this.skipValidation = skipValidation;
            return this;
        }

        public FieldData build() {
            return new FieldData(this);
        }
    }
}
