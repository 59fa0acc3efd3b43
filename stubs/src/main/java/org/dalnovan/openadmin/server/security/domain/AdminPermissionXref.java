/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.domain;

import java.io.Serializable;

/**
 * Links a (friendly) permission to a child permission it carries.
 */
public interface AdminPermissionXref extends Serializable {

    Long getId();

    AdminPermission getAdminPermission();

    void setAdminPermission(AdminPermission adminPermission);

    AdminPermission getChildAdminPermission();

    void setChildAdminPermission(AdminPermission childAdminPermission);
}
