/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.site.domain;

import java.io.Serializable;

import org.dalnovan.common.site.service.type.SiteResolutionType;

/**
 * One way a request is recognised as being for a site: a domain, domain prefix, context path or port.
 */
public interface SiteDomain extends Serializable {

    Long getId();

    Site getSite();

    void setSite(Site site);

    SiteResolutionType getSiteResolutionType();

    void setSiteResolutionType(SiteResolutionType siteResolutionType);

    String getSiteIdentifier();

    void setSiteIdentifier(String siteIdentifier);
}
