/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.service.navigation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.openadmin.server.security.domain.AdminMenu;
import org.dalnovan.openadmin.server.security.domain.AdminModule;
import org.dalnovan.openadmin.server.security.domain.AdminModuleImpl;
import org.dalnovan.openadmin.server.security.domain.AdminPermission;
import org.dalnovan.openadmin.server.security.domain.AdminPermissionImpl;
import org.dalnovan.openadmin.server.security.domain.AdminSection;
import org.dalnovan.openadmin.server.security.domain.AdminSectionImpl;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.domain.dto.AdminModuleDTO;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("blAdminNavigationService")
public class AdminNavigationServiceImpl implements AdminNavigationService {

    private static final Comparator<Integer> NULLS_LAST = Comparator.nullsLast(Comparator.naturalOrder());

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    @Resource(name = "blAdminSecurityService")
    protected AdminSecurityService adminSecurityService;

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public AdminMenu buildMenu(AdminUser adminUser) {
        AdminMenu menu = new AdminMenu();
        if (adminUser == null) {
            return menu;
        }
        List<AdminModule> modules = em.createQuery("SELECT m FROM " + AdminModuleImpl.class.getName() + " m", AdminModule.class).getResultList();
        modules.sort(Comparator.comparing(AdminModule::getDisplayOrder, NULLS_LAST).thenComparing(AdminModule::getId));
        for (AdminModule module : modules) {
            List<AdminSection> sections = new ArrayList<>();
            for (AdminSection section : module.getSections()) {
                if (!section.isArchived() && isUserAuthorizedToViewSection(adminUser, section)) {
                    sections.add(section);
                }
            }
            if (sections.isEmpty()) {
                continue;
            }
            sections.sort(Comparator.comparing(AdminSection::getDisplayOrder, NULLS_LAST).thenComparing(AdminSection::getId));
            menu.getAdminModules().add(AdminModuleDTO.builder()
                    .moduleKey(module.getModuleKey())
                    .name(module.getName())
                    .icon(module.getIcon())
                    .displayOrder(module.getDisplayOrder())
                    .sections(sections)
                    .build());
        }
        return menu;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public boolean isUserAuthorizedToViewSection(AdminUser adminUser, AdminSection section) {
        if (adminUser == null || section == null) {
            return false;
        }
        if (adminUser.isSuperAdmin()) {
            return true;
        }
        Set<AdminPermission> held = adminSecurityService.getEffectivePermissions(adminUser);
        for (AdminPermission permission : held) {
            if (section.getPermissions().contains(permission)
                    || (permission.getAdminSection() != null && permission.getAdminSection().equals(section))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public AdminSection findAdminSectionBySectionKey(String sectionKey) {
        if (sectionKey == null) {
            return null;
        }
        List<AdminSection> sections = em.createQuery("SELECT s FROM " + AdminSectionImpl.class.getName()
                        + " s WHERE s.sectionKey = :sectionKey AND (s.archived IS NULL OR s.archived = false) ORDER BY s.id", AdminSection.class)
                .setParameter("sectionKey", sectionKey)
                .getResultList();
        if (!sections.isEmpty()) {
            return sections.get(0);
        }
        return findAdminSectionByURI(sectionKey.startsWith("/") ? sectionKey : "/" + sectionKey);
    }

    @Override
    public AdminSection findAdminSectionByURI(String uri) {
        if (uri == null) {
            return null;
        }
        List<AdminSection> sections = em.createQuery("SELECT s FROM " + AdminSectionImpl.class.getName()
                        + " s WHERE s.url = :url AND (s.archived IS NULL OR s.archived = false) ORDER BY s.id", AdminSection.class)
                .setParameter("url", uri)
                .getResultList();
        return sections.isEmpty() ? null : sections.get(0);
    }

    @Override
    public List<AdminPermission> getAdminPermissionsByCeilingEntity(String ceilingEntityClassName) {
        return em.createQuery("SELECT DISTINCT p FROM " + AdminPermissionImpl.class.getName()
                        + " p JOIN p.qualifiedEntities q WHERE q.ceilingEntityFullyQualifiedName = :ceilingEntity", AdminPermission.class)
                .setParameter("ceilingEntity", ceilingEntityClassName)
                .getResultList();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public AdminSection save(AdminSection adminSection) {
        if (adminSection.getId() == null) {
            em.persist(adminSection);
            return adminSection;
        }
        return em.merge(adminSection);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public AdminModule saveOrPersistAdminModule(AdminModuleDTO adminModuleDTO) {
        List<AdminModule> modules = em.createQuery("SELECT m FROM " + AdminModuleImpl.class.getName()
                        + " m WHERE m.moduleKey = :moduleKey", AdminModule.class)
                .setParameter("moduleKey", adminModuleDTO.getModuleKey())
                .getResultList();
        AdminModule module = modules.isEmpty() ? new AdminModuleImpl() : modules.get(0);
        module.setModuleKey(adminModuleDTO.getModuleKey());
        module.setName(adminModuleDTO.getName());
        module.setIcon(adminModuleDTO.getIcon());
        module.setDisplayOrder(adminModuleDTO.getDisplayOrder());
        if (module.getId() == null) {
            em.persist(module);
        }
        return module;
    }
}
