/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

/**
 * An option a product varies by (size, colour, ...), with its allowed values.
 */
public interface ProductOption extends Serializable {

    Long getId();

    String getName();

    void setName(String name);
}
