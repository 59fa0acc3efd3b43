/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.domain;

import java.io.Serializable;

/**
 * Names an entity (by its ceiling class) that a permission applies to.
 */
public interface AdminPermissionQualifiedEntity extends Serializable {

    Long getId();

    String getCeilingEntityFullyQualifiedName();

    void setCeilingEntityFullyQualifiedName(String ceilingEntityFullyQualifiedName);

    AdminPermission getAdminPermission();

    void setAdminPermission(AdminPermission adminPermission);
}
