/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.profile.core.domain;

import java.io.Serializable;

import org.dalnovan.common.site.domain.Site;

/**
 * A shop customer, registered on one site.
 */
public interface Customer extends Serializable {

    Long getId();

    void setId(Long id);

    String getUsername();

    void setUsername(String username);

    String getFullName();

    void setFullName(String fullName);

    String getEmailAddress();

    void setEmailAddress(String emailAddress);

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    Site getSite();

    void setSite(Site site);

    /** the id of the customer's site, or null */
    Long getSiteDiscriminator();
}
