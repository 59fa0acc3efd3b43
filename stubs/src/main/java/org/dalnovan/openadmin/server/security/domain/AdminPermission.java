/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import org.dalnovan.openadmin.server.security.service.type.PermissionType;

/**
 * A right to do one kind of operation (PermissionType) on the entities it qualifies. A "friendly" permission
 * stands for a section and carries its rights through its child permissions.
 */
public interface AdminPermission extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    PermissionType getType();

    void setType(PermissionType type);

    boolean isFriendly();

    void setFriendly(boolean friendly);

    boolean isHidden();

    void setHidden(boolean hidden);

    /**
     * @return the section a friendly permission stands for, or null
     */
    AdminSection getAdminSection();

    void setAdminSection(AdminSection adminSection);

    List<AdminPermissionQualifiedEntity> getQualifiedEntities();

    List<AdminPermissionXref> getChildPermissionXrefs();

    void setChildPermissionXrefs(List<AdminPermissionXref> childPermissionXrefs);

    Set<AdminRole> getAllRoles();

    void setAllRoles(Set<AdminRole> allRoles);
}
