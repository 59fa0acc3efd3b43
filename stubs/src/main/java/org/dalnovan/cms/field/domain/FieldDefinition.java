/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.field.domain;

import org.dalnovan.common.enumeration.domain.DataDrivenEnumeration;
import org.dalnovan.common.presentation.client.SupportedFieldType;

/**
 * The definition of one dynamic field: its name, label, type and order in its group.
 */
public interface FieldDefinition {

    String getName();

    String getFriendlyName();

    SupportedFieldType getFieldType();

    Integer getFieldOrder();

    Boolean getRequiredFlag();

    boolean isLargeEntry();

    String getHint();

    String getHelpText();

    String getTooltip();

    /** for an ADDITIONAL_FOREIGN_KEY field: the entity class it points to */
    String getAdditionalForeignKeyClass();

    /** for a DATA_DRIVEN_ENUMERATION field: its choices */
    DataDrivenEnumeration getDataDrivenEnumeration();
}
