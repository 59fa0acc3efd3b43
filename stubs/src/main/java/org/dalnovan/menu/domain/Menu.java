/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.menu.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A site navigation menu entry: a label with an optional url and its child entries.
 */
public interface Menu extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    String getUrl();

    void setUrl(String url);

    Menu getParentMenu();

    void setParentMenu(Menu parentMenu);

    /** the child entries in their sequence */
    List<Menu> getChildMenus();
}
