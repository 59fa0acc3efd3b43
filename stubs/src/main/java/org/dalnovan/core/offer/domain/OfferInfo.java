/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.offer.domain;

import java.io.Serializable;

/**
 * A copy of an offer's terms as they were when the offer was saved.
 */
public interface OfferInfo extends Serializable {

    Long getId();
}
