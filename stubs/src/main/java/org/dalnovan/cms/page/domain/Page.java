/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.page.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A content page served at its full url during its availability period.
 */
public interface Page extends Serializable {

    Long getId();

    String getFullUrl();

    void setFullUrl(String fullUrl);

    LocalDateTime getAvailableAt();

    void setAvailableAt(LocalDateTime availableAt);

    LocalDateTime getAvailableUntil();

    void setAvailableUntil(LocalDateTime availableUntil);
}
