/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.site.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A storefront or the admin: its type, its address and the theme it shows.
 */
public interface Site extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    /**
     * @return the site type code (the program's SiteType: e.g. ADMIN, FRONT)
     */
    String getSiteType();

    void setSiteType(String siteType);

    /**
     * @return whether the site type is ADMIN
     */
    boolean isAdmin();

    String getAssetId();

    void setAssetId(String assetId);

    boolean isDefaultSite();

    void setDefaultSite(boolean defaultSite);

    /**
     * @return the URL the site is reached at
     */
    String getRepresentUrl();

    void setRepresentUrl(String representUrl);

    Theme getTheme();

    void setTheme(Theme theme);

    List<SiteDomain> getSiteDomains();

    /**
     * Replaces the site's domains with these (given domains may be of a subclass of SiteDomainImpl).
     */
    void setSiteDomains(List<? extends SiteDomain> siteDomains);
}
