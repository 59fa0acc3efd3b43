/*
 * Declares the setup work for admin modules: loading initial data, registering permissions for
 * configured sections, archiving a section and supplying a default admin role. The setup methods
 * take both an EntityManager and a Hibernate Session from the caller.
 */
package io.lanrara.openadmin.server.security.service;

import io.lanrara.framework.admin.config.dto.SectionType;

import java.util.Map;

import javax.persistence.EntityManager;

import org.dalnovan.openadmin.server.security.domain.AdminRole;
import org.dalnovan.openadmin.server.security.domain.AdminSection;
import org.hibernate.Session;

public interface AdminModuleRegisterService {
    String MODULE_KEY_PREFIX = "Module_";
    void initializeData(EntityManager emanager, Session session);
    void registerAdminPermissionForSections(EntityManager em, Session session, Map<String, SectionType> sectionTypes);
    void archiveAdminSection(AdminSection section);
    /**
     * registerAdminUser in AdminLoginServiceImpl adds the role returned here to each new admin
     * before saving it.
     */
    AdminRole getDefaultAdminRoleCreateIfNull();
}
