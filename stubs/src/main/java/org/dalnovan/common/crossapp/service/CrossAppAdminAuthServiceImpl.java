/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.crossapp.service;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.UUID;

import org.springframework.stereotype.Service;

/**
 * The token is random; the link is the forward URL without scheme and host (the site's base URL goes before it),
 * with the authorities as a parameter.
 */
@Service("blCrossAppAdminAuthService")
public class CrossAppAdminAuthServiceImpl implements CrossAppAdminAuthService {

    @Override
    public String generateTokenForSiteAuth(Long adminUserId) {
        return UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public String getRedirectUrlForSiteAuth(String forwardUrl, List<String> authorities) {
        String path = forwardUrl;
        try {
            URI uri = new URI(forwardUrl);
            path = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        } catch (URISyntaxException e) {
            // keep the forward URL as it is
        }
        path = path.startsWith("/") ? path.substring(1) : path;
        return path + (path.contains("?") ? "&" : "?") + "authorities=" + String.join(",", authorities);
    }
}
