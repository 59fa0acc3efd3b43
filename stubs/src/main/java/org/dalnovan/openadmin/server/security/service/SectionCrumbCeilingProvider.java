/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.service;

import java.util.List;

import org.dalnovan.openadmin.dto.PersistencePackage;

/**
 * Names the section classes of a request's crumbs whose permission may authorize an operation on the package's
 * ceiling entity, besides the ceiling entity's own section.
 */
public interface SectionCrumbCeilingProvider {

    /**
     * @param operation INSPECT, FETCH, ADD, UPDATE or REMOVE
     */
    List<String> getRelatedSectionCrumbCeilings(PersistencePackage persistencePackage, String operation);
}
