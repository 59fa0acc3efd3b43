/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.site.domain;

import java.io.Serializable;

/**
 * A catalog that sites share.
 */
public interface Catalog extends Serializable {

    Long getId();

    String getName();

    void setName(String name);
}
