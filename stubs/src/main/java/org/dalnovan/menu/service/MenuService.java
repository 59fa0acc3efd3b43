/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.menu.service;

import java.util.List;

public interface MenuService {

    /**
     * The top level menus (those without a parent) in sequence, each with its child menus loaded. The caller names
     * the element type (the program's menu DTO); the elements are maps of each host {@link org.dalnovan.menu.domain.Menu}
     * with the keys id, name, url and children.
     */
    <T> List<T> getTopLevelMenuDTO();
}
