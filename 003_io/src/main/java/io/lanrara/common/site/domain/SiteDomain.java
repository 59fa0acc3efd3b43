package io.lanrara.common.site.domain;

/**
 * One way a request is recognised as being for a site (the program's site domain, stored with the host's).
 */
public interface SiteDomain extends org.dalnovan.common.site.domain.SiteDomain {
}
