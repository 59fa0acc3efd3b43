/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.search.domain;

import java.io.Serializable;

/**
 * A searchable property of an entity type (product or sku).
 */
public interface Field extends Serializable {

    Long getId();

    FieldEntityType getEntityType();

    void setEntityType(FieldEntityType entityType);

    String getPropertyName();

    void setPropertyName(String propertyName);

    String getAbbreviation();

    void setAbbreviation(String abbreviation);

    String getFriendlyName();

    void setFriendlyName(String friendlyName);
}
