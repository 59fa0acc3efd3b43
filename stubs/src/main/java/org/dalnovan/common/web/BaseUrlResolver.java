/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.web;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * The base URL of a front site, from the settings "site.baseurl.&lt;siteId&gt;" or else "site.baseurl"; it ends with
 * a slash. Null when neither is set.
 */
@Component("blBaseUrlResolver")
public class BaseUrlResolver {

    private final Environment environment;

    public BaseUrlResolver(Environment environment) {
        this.environment = environment;
    }

    public String getSiteBaseUrl(Long siteId) {
        String url = siteId == null ? null : environment.getProperty("site.baseurl." + siteId);
        if (url == null || url.trim().isEmpty()) {
            url = environment.getProperty("site.baseurl");
        }
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }
}
