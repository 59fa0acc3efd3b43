/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.site.service;

import java.util.List;

import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.service.type.SiteType;

public interface SiteService {

    /**
     * @return the default site of that type (the first one stored when several are marked default), or null
     */
    Site findDefaultSite(SiteType siteType);

    /**
     * @return a new site, not stored yet
     */
    Site createSite();

    Site saveAndReturnPersisted(Site site);

    Site retrievePersistentSiteById(Long id);

    /**
     * @return the sites that show the theme with this id
     */
    List<Site> getSitesMappedThemeId(Long themeId);
}
