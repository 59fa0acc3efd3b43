/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.offer.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A discount with the period it can be used in.
 */
public interface Offer extends Serializable {

    /** the criterion the requests of the offer screen carry */
    String ADMIN_CRITERIA = "ADMIN_CRITERIA_OFFER_ENTITY";

    Long getId();

    String getName();

    void setName(String name);

    LocalDateTime getAvailableAt();

    void setAvailableAt(LocalDateTime availableAt);

    LocalDateTime getAvailableUntil();

    void setAvailableUntil(LocalDateTime availableUntil);
}
