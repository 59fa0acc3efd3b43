/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.menu.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
        return (List<T>) toDTOs(menus);
    }

    /** the menus as the program's menu DTO shows them: id, name, url and children */
    protected List<Object> toDTOs(List<Menu> menus) {
        List<Object> dtos = new ArrayList<>();
        for (Menu menu : menus) {
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("id", menu.getId());
            dto.put("name", menu.getName());
            dto.put("url", menu.getUrl());
            dto.put("children", toDTOs(menu.getChildMenus()));
            dtos.add(dto);
        }
        return dtos;
    }
}
