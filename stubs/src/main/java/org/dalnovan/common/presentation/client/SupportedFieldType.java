/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.presentation.client;

/**
 * The kinds of admin fields. A basic field holds one plain value (a column), so a list grid can sort by it.
 */
public enum SupportedFieldType {
    ID(true),
    BOOLEAN(true),
    INTEGER(true),
    DECIMAL(true),
    MONEY(true),
    STRING(true),
    HTML(true),
    COLOR(true),
    DATETIME_LOCAL(true),
    ASSET_URL(true),
    BROADLEAF_ENUMERATION(true),
    BROADLEAF_ENUMERATION_MULTIPLE(false),
    DATA_DRIVEN_ENUMERATION(false),
    ADDITIONAL_FOREIGN_KEY(false),
    STRING_LIST(false),
    IMAGE(false),
    MEDIA(false),
    BUTTON(false),
    CHECKABLE_ADORNED_TARGET_COLLECTION(false),
    PASSWORD(false),
    UNKNOWN(false);

    private final boolean basicField;

    SupportedFieldType(boolean basicField) {
        this.basicField = basicField;
    }

    public boolean isBasicField() {
        return basicField;
    }
}
