/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.site.service.type;

/**
 * The program's kind of site, as SiteService.findDefaultSite takes it: sites keep its code (ADMIN marks the admin).
 */
public interface SiteType {

    String getType();
}
