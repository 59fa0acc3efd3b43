/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.search.domain;

import java.io.Serializable;

/**
 * A filter shown on search results for one index field.
 */
public interface SearchFacet extends Serializable {

    Long getId();

    IndexField getField();

    void setField(IndexField field);

    String getLabel();

    void setLabel(String label);

    boolean isActive();

    void setActive(boolean active);
}
