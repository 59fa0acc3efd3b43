/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.domain;

import java.io.Serializable;
import java.util.Set;

/**
 * A set of permissions given to admin users.
 */
public interface AdminRole extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    /**
     * @return the permissions that name this role (the permission side keeps the link)
     */
    Set<AdminPermission> getAllPermissions();
}
