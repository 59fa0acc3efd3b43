/*
 * Declares the persistence operations for registering the admin security model: lookups of roles,
 * modules, sections and permissions by name, key, class or section; creation of modules and
 * sections from type maps; saving of permissions and roles; and archiving of sections. In the
 * implementation here, createAdminSections needs the module and the class permissions to be stored
 * already, so modules and permissions are registered before sections.
 */
package io.lanrara.openadmin.server.security.dao;

import io.lanrara.framework.admin.config.dto.SectionType;
import io.lanrara.openadmin.server.security.service.type.ModuleType;

import java.util.List;
import java.util.Map;

import org.dalnovan.openadmin.server.security.domain.AdminModule;
import org.dalnovan.openadmin.server.security.domain.AdminPermission;
import org.dalnovan.openadmin.server.security.domain.AdminPermissionQualifiedEntity;
import org.dalnovan.openadmin.server.security.domain.AdminRole;
import org.dalnovan.openadmin.server.security.domain.AdminSection;
import org.dalnovan.openadmin.server.security.service.type.PermissionType;

public interface AdminModuleRegisterDao {

    List<AdminPermissionQualifiedEntity> getRegisteredAdminPermissionQualifiedEntities();

    /**
     * Each key becomes a permission name and each value the entity class that the permission is
     * qualified for.
     */
    void createPermissionAndQualifiedEntity(AdminRole adminRole, Map<String, String> targetEntities);

    AdminRole getAdminMasterRole();

    List<AdminModule> getAdminModules();

    AdminRole getAdminRoleRelatedAdminSection(String sectionKey);

    void createAdminModules(Map<String, ModuleType> moduleEnumMap);

    List<AdminSection> getAdminSections();

    void createAdminSections(Map<String, SectionType> sectionEnumMap);

    List<AdminPermission> getAdminPermissionByCeilingEntityClassName(String className);

    AdminModule getAdminModuleByModuleKey(String moduleKey);

    AdminRole createDefaultAdminRole();

    List<AdminPermission> getAdminPermissionRelatedAdminSection(AdminSection adminSection);

    AdminSection findAdminSectionBySectionKey(String sectionKey);

    AdminPermission findAdminPermissionByAdminSection(AdminSection adminSection, PermissionType permissionType);

    /**
     * Prefers a permission that is qualified for exactly one class.
     */
    AdminPermission findAdminPermissionByClassInfo(String className, PermissionType permissionType);

    void persistAdminPermission(AdminPermission adminPermission);

    void saveAdminPermission(AdminPermission permission);

    AdminRole saveAdminRole(AdminRole role);

    /**
     * Returns a name of the form PERMISSION_<type>_<permissionName>.
     */
    String getValidPermissionName(PermissionType type, String permissionName);

    void archiveAdminSections(List<AdminSection> removalAdminSections);
}
