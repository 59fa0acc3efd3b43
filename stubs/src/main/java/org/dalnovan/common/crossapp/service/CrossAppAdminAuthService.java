/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.crossapp.service;

import java.util.List;

/**
 * Lets an admin user act on a front site: a token for the site, and the site link that takes it.
 */
public interface CrossAppAdminAuthService {

    /**
     * @return a new token the front site accepts once for the admin user
     */
    String generateTokenForSiteAuth(Long adminUserId);

    /**
     * @return the front site link (relative to the site's base URL) that opens the forward URL with the given authorities
     */
    String getRedirectUrlForSiteAuth(String forwardUrl, List<String> authorities);
}
