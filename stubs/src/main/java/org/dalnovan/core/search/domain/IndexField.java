/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.search.domain;

import java.io.Serializable;

/**
 * A field that is put into the search index.
 */
public interface IndexField extends Serializable {

    Long getId();

    Field getField();

    void setField(Field field);

    boolean isSearchable();

    void setSearchable(boolean searchable);
}
