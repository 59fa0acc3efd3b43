/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.site.service.type;

/**
 * What part of a request a SiteDomain's identifier is matched against.
 */
public enum SiteResolutionType {
    DOMAIN,
    DOMAIN_PREFIX,
    CONTEXT_PATH,
    PORT;

    public String getType() {
        return name();
    }
}
