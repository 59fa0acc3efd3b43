/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.menu.service;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.menu.domain.Menu;
import org.dalnovan.menu.domain.MenuImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("blMenuService")
public class MenuServiceImpl implements MenuService {

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    @SuppressWarnings("unchecked")
    public <T> List<T> getTopLevelMenuDTO() {
        List<Menu> menus = em.createQuery("select m from " + MenuImpl.class.getName() + " m where m.parentMenu is null order by m.sequence, m.id", Menu.class)
                .getResultList();
        for (Menu menu : menus) {
            load(menu);
        }
        return (List<T>) new ArrayList<Object>(menus);
    }

    protected void load(Menu menu) {
        for (Menu child : menu.getChildMenus()) {
            load(child);
        }
    }
}
