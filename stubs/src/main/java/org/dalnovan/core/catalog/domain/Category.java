/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.catalog.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A catalog category with its ordered product links.
 */
public interface Category extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    List<CategoryProductXref> getAllProductXrefs();

    void setAllProductXrefs(List<CategoryProductXref> allProductXrefs);
}
