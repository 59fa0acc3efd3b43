/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.url.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Redirects or forwards an incoming url to a new url during its availability period.
 */
public interface URLHandler extends Serializable {

    Long getId();

    String getIncomingURL();

    void setIncomingURL(String incomingURL);

    String getNewURL();

    void setNewURL(String newURL);

    LocalDateTime getAvailableAt();

    void setAvailableAt(LocalDateTime availableAt);

    LocalDateTime getAvailableUntil();

    void setAvailableUntil(LocalDateTime availableUntil);
}
