/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

/**
 * A fee charged with the skus it is linked to.
 */
public interface SkuFee extends Serializable {

    Long getId();

    String getName();

    void setName(String name);
}
