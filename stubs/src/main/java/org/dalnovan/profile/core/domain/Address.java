/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.profile.core.domain;

import java.io.Serializable;

/**
 * A postal address (shipping, collection or exchange address).
 */
public interface Address extends Serializable {

    Long getId();
}
