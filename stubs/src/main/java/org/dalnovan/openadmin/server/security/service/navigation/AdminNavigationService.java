/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.service.navigation;

import java.util.List;

import org.dalnovan.openadmin.server.security.domain.AdminMenu;
import org.dalnovan.openadmin.server.security.domain.AdminModule;
import org.dalnovan.openadmin.server.security.domain.AdminPermission;
import org.dalnovan.openadmin.server.security.domain.AdminSection;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.domain.dto.AdminModuleDTO;

/**
 * The admin modules and sections, and which of them an admin user may open.
 */
public interface AdminNavigationService {

    /**
     * @return the modules holding sections the user may view, in display order, each with those sections
     */
    AdminMenu buildMenu(AdminUser adminUser);

    /**
     * A super admin may view every section; another user one for which he holds one of the section's permissions
     * (directly or as the child of a friendly permission) or a friendly permission of the section itself.
     */
    boolean isUserAuthorizedToViewSection(AdminUser adminUser, AdminSection section);

    /**
     * @param sectionKey a section key (e.g. "Section_Customer"), or else a section URL with or without its leading
     *                   slash (e.g. "customer")
     * @return the section (not archived) with that key or URL, or null; its ceiling entity names its entity class
     */
    AdminSection findAdminSectionBySectionKey(String sectionKey);

    /**
     * @return the section (not archived) with that URL (e.g. "/customer"), or null
     */
    AdminSection findAdminSectionByURI(String uri);

    /**
     * @return the permissions that qualify this ceiling entity class
     */
    List<AdminPermission> getAdminPermissionsByCeilingEntity(String ceilingEntityClassName);

    AdminSection save(AdminSection adminSection);

    /**
     * @return the module with the DTO's key, created if there is none, with the DTO's name, icon and order
     */
    AdminModule saveOrPersistAdminModule(AdminModuleDTO adminModuleDTO);
}
