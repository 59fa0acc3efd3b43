/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A group of admin sections: one entry of the admin menu.
 */
public interface AdminModule extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    String getModuleKey();

    void setModuleKey(String moduleKey);

    String getIcon();

    void setIcon(String icon);

    Integer getDisplayOrder();

    void setDisplayOrder(Integer displayOrder);

    List<AdminSection> getSections();
}
