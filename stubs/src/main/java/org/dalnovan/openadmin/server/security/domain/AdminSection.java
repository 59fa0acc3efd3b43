/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.domain;

import java.io.Serializable;
import java.util.List;

/**
 * An admin screen: the entity it works on (ceiling entity), its URL, its module and the permissions that open it.
 */
public interface AdminSection extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    String getSectionKey();

    void setSectionKey(String sectionKey);

    String getUrl();

    void setUrl(String url);

    /**
     * @return the class name of the entity the section works on
     */
    String getCeilingEntity();

    void setCeilingEntity(String ceilingEntity);

    String getDescription();

    void setDescription(String description);

    Integer getDisplayOrder();

    void setDisplayOrder(Integer displayOrder);

    AdminModule getModule();

    void setModule(AdminModule module);

    List<AdminPermission> getPermissions();

    void setPermissions(List<AdminPermission> permissions);

    /**
     * @return whether the section was withdrawn (it no longer shows and its key was renamed)
     */
    boolean isArchived();

    void setArchived(boolean archived);
}
